/*
 * Handles the VK users request made by fetchVkUserInfo, carrying the login's access token so it
 * can be paired with the returned user.
 */
package app.auth.signin;

import app.model.VkResponse;
import app.model.VkUser;
import app.network.ApiClientFactory;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.util.List;

public class UserInfoCallback extends VKRequest.VKRequestListener {
    public final SignInPresenterImpl presenter;
    public final VKAccessToken token;

    @Override
    public void onError(VKError error) {
        // An error only reads apiError; the presenter is not called, so no sign-in starts.
        VKError nestedError = error.apiError;
    }

    public UserInfoCallback(SignInPresenterImpl signInPresenter, VKAccessToken token) {
        this.presenter = signInPresenter;
        this.token = token;
    }

    @Override
    public void onComplete(VKResponse response) {
        // The JSON is parsed with the shared Gson; only the first user is used, and a null result
        // or empty list ends the flow silently.
        String json = response.json.toString();
        if (json != null) {
            VkResponse vkResponse = ApiClientFactory.getGson().fromJson(json, VkResponse.class);
            if (vkResponse != null) {
                List<VkUser> list = vkResponse.response;
                if (list != null && list.size() > 0) {
                    VkUser vkUser = vkResponse.response.get(0);
                    this.presenter.signInWithVkUser(vkUser, this.token);
                }
            }
        }
    }
}
