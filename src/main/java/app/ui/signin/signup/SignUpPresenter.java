/*
 * Presenter contract for sign-up, getting onEnter and onLeave from TabCallback.
 */
package app.ui.signin.signup;

import app.nav.TabCallback;

public interface SignUpPresenter extends TabCallback {

}
