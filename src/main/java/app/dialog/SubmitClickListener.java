/*
 * Button handler for the captcha dialog that sends the typed answer through the requester, then
 * dismisses the dialog whose button was pressed.
 */
package app.dialog;

import android.content.DialogInterface;

public class SubmitClickListener implements DialogInterface.OnClickListener {

    public final ImageRequester requester;

    public SubmitClickListener(ImageRequester requester) {
        this.requester = requester;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ImageRequester.submitText(requester);
        dialogInterface.dismiss();
    }
}
