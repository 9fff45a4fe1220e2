/*
 * Receives the Facebook login outcome for the sign-in presenter. Success hands the access token to
 * fetchFacebookUser for the profile lookup. Cancellation and errors both show the same long
 * social-sign-in failure toast and start no request.
 */
package app.auth.signin;

import android.widget.Toast;

import com.eldevan.map.App;
import com.eldevan.map.R;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

public class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    public final SignInPresenterImpl presenter;

    public FacebookLoginCallback(SignInPresenterImpl signInPresenter) {
        this.presenter = signInPresenter;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        this.presenter.fetchFacebookUser(loginResult.getAccessToken());
    }

    @Override
    public void onCancel() {
        Toast.makeText(App.instance, R.string.fragment_sign_in_social_fail, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(FacebookException error) {
        Toast.makeText(App.instance, R.string.fragment_sign_in_social_fail, Toast.LENGTH_LONG).show();
    }
}
