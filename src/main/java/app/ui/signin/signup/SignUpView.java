/*
 * View contract for sign-up, receiving its presenter through ValueCallback's accept.
 */
package app.ui.signin.signup;

import app.nav.ValueCallback;

public interface SignUpView extends ValueCallback<SignUpPresenter> {
}
