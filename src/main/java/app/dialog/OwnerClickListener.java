package app.dialog;

import android.content.DialogInterface;

import app.dialog.j_2;

public class OwnerClickListener implements DialogInterface.OnClickListener {

    public final j_2.a_2 owner;

    public OwnerClickListener(j_2.a_2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        j_2.a(this.owner.b);
    }
}
