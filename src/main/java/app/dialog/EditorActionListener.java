package app.dialog;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class EditorActionListener implements TextView.OnEditorActionListener {

    public final ImageRequester presenter;
    public final AlertDialog dialog;

    public EditorActionListener(ImageRequester presenter, AlertDialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            ImageRequester.submitText(presenter);
            dialog.dismiss();
            return true;
        }

        return false;
    }
}
