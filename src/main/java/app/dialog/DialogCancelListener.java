/*
 * Dismisses the stored dialog when it is cancelled; of the two constructor arguments, only the
 * Dialog is kept.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

import com.vk.sdk.dialogs.VKOpenAuthDialog;

public class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final Dialog dialog;

    public DialogCancelListener(VKOpenAuthDialog dialogPresenter, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The DialogInterface passed in is not used; the dialog given at construction is the one
        // dismissed.
        this.dialog.dismiss();
    }
}
