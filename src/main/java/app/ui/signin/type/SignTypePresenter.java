/*
 * Presenter contract for the sign-type screen, getting onEnter and onLeave from TabCallback.
 */
package app.ui.signin.type;

import app.nav.TabCallback;

public interface SignTypePresenter extends TabCallback {
}
