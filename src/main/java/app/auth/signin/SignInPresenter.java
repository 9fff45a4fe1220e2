/*
 * Sign-in presenter type; its onEnter and onLeave come from TabCallback.
 */
package app.auth.signin;

import app.nav.TabCallback;

public interface SignInPresenter extends TabCallback {
}
