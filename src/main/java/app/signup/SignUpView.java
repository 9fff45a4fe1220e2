package app.signup;

import app.nav.ValueCallback;

/**
 * setPresenter comes through ValueCallback; the presenter's start() passes itself to it.
 */
public interface SignUpView extends ValueCallback<SignUpPresenter> {

}
