package app.auth.signin;

import android.widget.Toast;

import com.eldevan.map.App;
import com.eldevan.map.R;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.api.VKError;

/**
 * After VK login succeeds, fetches the user's profile using the received token; a failed or
 * cancelled login shows the failure toast.
 */
public class AuthCallback implements VKCallback {
    public final SignInPresenterImpl presenter;

    @Override
    public void onError(VKError error) {
        Toast.makeText(App.instance, R.string.fragment_sign_in_social_fail, Toast.LENGTH_LONG).show();
    }

    public AuthCallback(SignInPresenterImpl signInPresenter) {
        this.presenter = signInPresenter;
    }

    @Override
    public void onResult(Object obj) {
        this.presenter.fetchVkUserInfo((VKAccessToken) obj);
    }
}
