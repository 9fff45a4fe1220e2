/*
 * Dialog button handler that, when clicked, calls VKOpenAuthDialog.finish on the auth dialog that
 * owns the given web view client.
 */
package app.dialog;

import android.content.DialogInterface;

import com.vk.sdk.dialogs.VKOpenAuthDialog;

public class OwnerAltClickListener implements DialogInterface.OnClickListener {

    public final VKOpenAuthDialog.OAuthWebViewClient owner;

    public OwnerAltClickListener(VKOpenAuthDialog.OAuthWebViewClient owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The button index is ignored, so every button wired to this listener finishes the dialog.
        VKOpenAuthDialog.finish(this.owner.vkOpenAuthDialog);
    }
}
