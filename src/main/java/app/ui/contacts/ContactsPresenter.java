package app.ui.contacts;

import app.nav.TabCallback;

/**
 * Presenter for the contacts screen, entered when ContactsFragment creates its view.
 */
public interface ContactsPresenter extends TabCallback {
}
