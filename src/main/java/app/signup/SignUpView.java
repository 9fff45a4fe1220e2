package app.signup;

import app.nav.ValueCallback;

/**
 * accept comes through ValueCallback; the presenter's onEnter() passes itself to it.
 */
public interface SignUpView extends ValueCallback<SignUpPresenter> {

}
