package app.ui.contacts;

import app.ui.dialog.ContactActionsDialog;

/**
 * Holds the fragment and the ContactActionsDialog it opened.
 */
public class InviteListener implements ContactActionsDialog.ContactActionsListener {

    public final ContactsFragment fragment;
    public final ContactActionsDialog dialog;

    public InviteListener(ContactsFragment fragment, ContactActionsDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }
}
