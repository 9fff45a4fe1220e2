package app.ui.browser;

import app.nav.ValueCallback;

/**
 * View side of the browser screen; receives its presenter through accept.
 */
public interface BrowserView extends ValueCallback<BrowserPresenter> {
}
