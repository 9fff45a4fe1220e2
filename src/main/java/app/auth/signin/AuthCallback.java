package app.auth.signin;

import c.p.a.a.b_2;
import c.p.a.e_2;
import c.p.a.g_2;

/**
 * After VK login succeeds, fetches the user's profile using the received token.
 */
public class AuthCallback implements g_2 {
    public final SignInPresenterImpl presenter;

    @Override
    public void a(b_2 error) {
    }

    public AuthCallback(SignInPresenterImpl signInPresenter) {
        this.presenter = signInPresenter;
    }

    @Override
    public void a(Object obj) {
        this.presenter.fetchVkUserInfo((e_2) obj);
    }
}
