package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

import app.dialog.j_2;

public class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final Dialog dialog;

    public DialogCancelListener(j_2 dialogPresenter, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.dialog.dismiss();
    }
}
