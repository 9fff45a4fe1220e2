/*
 * On cancel of the captcha dialog, dismisses the alert dialog and then cancels the request stored
 * on the requester's captcha error, the call that asked for the captcha.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class CancelListener implements DialogInterface.OnCancelListener {

    public final ImageRequester requester;
    public final AlertDialog dialog;

    public CancelListener(ImageRequester requester, AlertDialog dialog) {
        this.requester = requester;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialog.dismiss();

        this.requester.captchaError.request.cancel();
    }
}
