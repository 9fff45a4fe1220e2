package app.ui.browser;

import app.nav.TabCallback;

/**
 * Presenter for the browser screen, entered from BrowserFragment.onCreateView.
 */
public interface BrowserPresenter extends TabCallback {
}
