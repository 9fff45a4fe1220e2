/*
 * Dialog button handler that, when clicked, calls VKOpenAuthDialog.loadPage on the auth dialog
 * owning the given web view client.
 */
package app.dialog;

import android.content.DialogInterface;

import com.vk.sdk.dialogs.VKOpenAuthDialog;

public class OwnerClickListener implements DialogInterface.OnClickListener {

    public final VKOpenAuthDialog.OAuthWebViewClient owner;

    public OwnerClickListener(VKOpenAuthDialog.OAuthWebViewClient owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The button index is ignored, so every button using this listener loads the page again.
        VKOpenAuthDialog.loadPage(this.owner.vkOpenAuthDialog);
    }
}
