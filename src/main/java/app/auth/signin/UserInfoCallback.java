package app.auth.signin;

import app.model.VkResponse;
import app.model.VkUser;
import app.network.ApiClientFactory;

import c.p.a.a.b_2;
import c.p.a.a.i_2;
import c.p.a.a.j_2;
import c.p.a.e_2;

import java.util.List;

/**
 * Turns the VK users.get reply into a sign-in, using the first user and the token from login.
 */
public class UserInfoCallback extends i_2.a_2 {
    public final SignInPresenterImpl presenter;
    public final e_2 token;

    @Override
    public void a(b_2 error) {
        b_2 nestedError = error.c_4;
    }

    public UserInfoCallback(SignInPresenterImpl signInPresenter, e_2 token) {
        this.presenter = signInPresenter;
        this.token = token;
    }

    /**
     * The reply is parsed with the shared Gson instance, which is initialised first.
     */
    @Override
    public void a(j_2 response) {
        String json = response.a.toString();
        if (json != null) {
            ApiClientFactory.init();
            VkResponse vkResponse = ApiClientFactory.getGson().a(json, VkResponse.class);
            if (vkResponse != null) {
                List<VkUser> list = vkResponse.response;
                // A missing or empty user list ends the flow without signing in. Only the first
                // entry is used.
                if (list != null && list.size() > 0) {
                    VkUser vkUser = vkResponse.response.get(0);
                    this.presenter.signInWithVkUser(vkUser, this.token);
                }
            }
        }
    }
}
