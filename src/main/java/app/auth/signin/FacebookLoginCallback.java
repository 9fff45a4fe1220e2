package app.auth.signin;

import c.g.e.L;
import c.g.m;

/**
 * Keeps the presenter. It is registered with the Facebook callback manager in onEnter.
 */
public class FacebookLoginCallback implements m<L> {
    public final SignInPresenterImpl presenter;

    public FacebookLoginCallback(SignInPresenterImpl signInPresenter) {
        this.presenter = signInPresenter;
    }
}
