package app.dialog;

import android.content.DialogInterface;

public class SubmitClickListener implements DialogInterface.OnClickListener {

    public final ImageRequester presenter;

    public SubmitClickListener(ImageRequester presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ImageRequester.submitText(presenter);
        dialogInterface.dismiss();
    }
}
