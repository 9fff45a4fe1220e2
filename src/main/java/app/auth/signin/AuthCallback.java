package app.auth.signin;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.api.VKError;

/**
 * After VK login succeeds, fetches the user's profile using the received token.
 */
public class AuthCallback implements VKCallback {
    public final SignInPresenterImpl presenter;

    @Override
    public void onError(VKError error) {
    }

    public AuthCallback(SignInPresenterImpl signInPresenter) {
        this.presenter = signInPresenter;
    }

    @Override
    public void onResult(Object obj) {
        this.presenter.fetchVkUserInfo((VKAccessToken) obj);
    }
}
