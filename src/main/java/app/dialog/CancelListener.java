package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class CancelListener implements DialogInterface.OnCancelListener {

    public final ImageRequester presenter;
    public final AlertDialog dialog;

    public CancelListener(ImageRequester presenter, AlertDialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialog.dismiss();

        this.presenter.session.request.cancel();
    }
}
