package app.ui.contacts;

import app.nav.ValueCallback;

/**
 * View side of the contacts screen; receives its presenter through accept.
 */
public interface ContactsView extends ValueCallback<ContactsPresenter> {
}
