package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import c.p.a.a.i_2;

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

        i_2 requestDispatcher = this.presenter.session.d;
        c.p.a.a.a.b_2 cancelableRequest = requestDispatcher.g;
        if (cancelableRequest != null) {
            cancelableRequest.a();
        } else {
            // Without a pending request the cancellation is reported as error code -102
            requestDispatcher.b(new c.p.a.a.b_2(-102));
        }
    }
}
