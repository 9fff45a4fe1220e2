/*
 * View side of sign-in; accept receives the presenter through ValueCallback.
 */
package app.auth.signin;

import app.nav.ValueCallback;

public interface SignInView extends ValueCallback<SignInPresenter> {
}
