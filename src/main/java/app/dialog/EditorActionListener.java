/*
 * Lets the keyboard's Send action submit the captcha answer typed into the requester's text field
 * and then close the dialog.
 */
package app.dialog;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class EditorActionListener implements TextView.OnEditorActionListener {

    public final ImageRequester requester;
    public final AlertDialog dialog;

    public EditorActionListener(ImageRequester requester, AlertDialog dialog) {
        this.requester = requester;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only IME_ACTION_SEND is handled here; returning false for other actions leaves them to
        // the TextView's default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // The answer is read and sent before the dialog is dismissed, while the text field
            // still holds it.
            ImageRequester.submitText(requester);
            dialog.dismiss();
            return true;
        }

        return false;
    }
}
