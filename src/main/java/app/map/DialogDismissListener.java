/*
 * Button handler for dialogs that dismisses the dialog whichever button was pressed. One shared
 * INSTANCE serves every dialog.
 */
package app.map;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final static DialogDismissListener INSTANCE = new DialogDismissListener();

    private DialogDismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
