package app.signup;

import app.nav.TabCallback;

/**
 * Adds no members; the onEnter() and onLeave() calls that SignUpFragment makes come from TabCallback.
 */
public interface SignUpPresenter extends TabCallback {

}
