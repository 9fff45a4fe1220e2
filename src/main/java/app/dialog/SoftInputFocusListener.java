/*
 * When the watched view gains focus, asks the dialog's window to keep the soft keyboard always
 * visible. Losing focus changes nothing, and only the dialog argument is stored.
 */
package app.dialog;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

public class SoftInputFocusListener implements View.OnFocusChangeListener {

    public final AlertDialog dialog;

    public SoftInputFocusListener(ImageRequester imageRequester, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
