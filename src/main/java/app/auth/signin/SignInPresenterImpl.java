/*
 * Runs the sign-in requests behind SignInFragment: password login, social login for VK and
 * Facebook after their profiles are fetched, and recovery results. Each request posts event 100
 * with true on the shared RxEventBus before it starts, and with false once its result or error is
 * handled. A successful login stores the profile id, login name and FCM token in AppPreferences,
 * sends the token to the server and opens the main screen. onEnter must run before a social login
 * returns, since it creates the callbacks that the fragment's onActivityResult passes results to.
 */
package app.auth.signin;

import android.os.Bundle;
import android.text.TextUtils;

import app.events.RxEventBus;
import app.model.AppPreferences;
import app.model.ApiResponse;
import app.model.SocialProfile;
import app.model.VkUser;
import app.network.ApiClientFactory;
import app.network.ApiRepository;
import app.network.SchedulerTransformers;
import com.eldevan.map.util.AppLog;
import app.util.AppUtils;

import com.appsflyer.AppsFlyerLib;
import com.facebook.login.LoginManager;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;

import com.eldevan.map.data_api.AuthRegUserInfo;
import com.eldevan.map.data_api.SocAuthUserInfo;
import com.google.firebase.iid.FirebaseInstanceId;

public class SignInPresenterImpl implements SignInPresenter {
    /**
     * Shared bus from RxEventBus.getInstance; this presenter is unregistered from it in onLeave.
     */
    public RxEventBus progressController;
    public ApiRepository api;
    public SignInView view;
    /**
     * Both are set in onEnter and are null until then; the fragment's onActivityResult forwards
     * login results to them.
     */
    public VKCallback<VKAccessToken> vkCallback;
    public CallbackManager facebookCallbackManager;

    @Override
    public void onLeave() {
        this.progressController.unregister(this);
    }

    @Override
    public void onEnter() {
        // Hands this presenter to the view, then rebuilds both social callbacks on every enter.
        // The Facebook manager is registered with the LoginManager singleton so its results reach
        // FacebookLoginCallback.
        this.view.accept(this);
        this.vkCallback = new AuthCallback(this);
        this.facebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(this.facebookCallbackManager, new FacebookLoginCallback(this));
    }

    public SignInPresenterImpl(SignInView signInView) {
        this.view = signInView;
        this.progressController = RxEventBus.getInstance();
        this.api = ApiRepository.getInstance();
    }

    public void signInWithEmail(String login, String password) {
        this.progressController.post(100, true);
        AuthRegUserInfo authRegUserInfo = new AuthRegUserInfo(login, password);
        // Results go to onEmailSignInResult and errors to onEmailSignInError. The login is
        // captured so it can be stored as the profile name.
        this.api.apiService.authorization(authRegUserInfo).compose(SchedulerTransformers.applySchedulers())
                .subscribe(response -> onEmailSignInResult(login, response), this::onEmailSignInError);
    }

    public final void onEmailSignInResult(String login, ApiResponse baseResponse) throws Exception {
        // A login counts as successful only when success is true and resultId is not "0". For
        // example, success true with resultId "0" takes the else branch and shows
        // baseResponse.error. resultId is read only when success is true.
        if (baseResponse.success && !baseResponse.resultId.equals("0")) {
            // Only the password path sets the AppsFlyer customer id.
            AppsFlyerLib.getInstance().setCustomerUserId(baseResponse.resultId);
            AppPreferences.saveProfileId(baseResponse);
            AppPreferences.setProfileName(login);
            AppPreferences.setFcmToken(FirebaseInstanceId.getInstance().getToken());
            // The token update sends the profile id, the stored FCM token and a hash of the id
            // joined with a fixed suffix. Its reply is only logged and failures are dropped; the
            // main screen opens without waiting for it.
            this.api.updateFcmToken(AppPreferences.getProfileId(), AppPreferences.getFcmToken(), AppUtils.hash(AppPreferences.getProfileId() + "SALT_PLACEHOLDER"))
                    .subscribe(tokenResponse -> AppLog.log("TOKEN123", new StringBuilder("LOGIN: send \n").append(AppPreferences.getProfileId()).append("\n").append("baseResponse").append(tokenResponse.error).append(" - ").append(tokenResponse.success).append(" - ").append(tokenResponse.resultId).toString()), NoOpErrorConsumer.INSTANCE);
            ((SignInFragment) this.view).openMainScreen();
        } else {
            ((SignInFragment) this.view).showError(baseResponse.error);
        }
        // Runs after either branch, so the progress flag is cleared in both cases.
        this.progressController.post(100, false);
    }

    public final void onEmailSignInError(Throwable th) throws Exception {
        ((SignInFragment) this.view).showError(th.getLocalizedMessage());
        this.progressController.post(100, false);
    }

    /**
     * Called directly, or after askForEmail fills in a missing address. The email is read from the
     * object when the response arrives.
     */
    public void signInWithSocial(SocAuthUserInfo socAuthUserInfo) {
        this.progressController.post(100, true);
        this.api.apiService.authorizationSocial(socAuthUserInfo).compose(SchedulerTransformers.applySchedulers())
                .subscribe(response -> onSocialSignInResult(socAuthUserInfo.getEmail(), response), this::onSocialSignInError);
    }

    public final void onSocialSignInResult(String email, ApiResponse baseResponse) throws Exception {
        if (baseResponse.success && !baseResponse.resultId.equals("0")) {
            AppPreferences.saveProfileId(baseResponse);
            AppPreferences.setProfileName(email);
            AppPreferences.setFcmToken(FirebaseInstanceId.getInstance().getToken());
            // Same follow-up as the password path, except both the token reply and any failure are
            // discarded.
            this.api.updateFcmToken(AppPreferences.getProfileId(), AppPreferences.getFcmToken(), AppUtils.hash(AppPreferences.getProfileId() + "SALT_PLACEHOLDER")).subscribe(NoOpResultConsumer.INSTANCE, NoOpErrorConsumer.INSTANCE);
            ((SignInFragment) this.view).openMainScreen();
        } else {
            ((SignInFragment) this.view).showError(baseResponse.error);
        }
        this.progressController.post(100, false);
    }

    public final void onSocialSignInError(Throwable th) throws Exception {
        ((SignInFragment) this.view).showError(th.getLocalizedMessage());
        this.progressController.post(100, false);
    }

    /**
     * Clears the progress flag, then shows the throwable's message as a toast.
     */
    public void onError(Throwable th) throws Exception {
        this.progressController.post(100, false);
        ((SignInFragment) this.view).showMessage(th.getLocalizedMessage());
    }

    public final void fetchVkUserInfo(VKAccessToken token) {
        // Requests the current VK user with these fields; UserInfoCallback keeps the token so the
        // parsed user can be paired with it.
        VKApi.users().get(VKParameters.from("fields", "id,contacts,photo_400_orig,sex")).executeWithListener(new UserInfoCallback(this, token));
    }

    public final void fetchFacebookUser(com.facebook.AccessToken accessToken) {
        // Runs when the Graph request returns. The JSON is parsed with the shared Gson into a
        // SocialProfile and wrapped as SocAuthUserInfo; without an email, the user is asked for
        // one before sign-in.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, (object, graphResponse) -> {
            SocialProfile profile = ApiClientFactory.getGson().fromJson(object.toString(), SocialProfile.class);
            SocAuthUserInfo info = new SocAuthUserInfo(profile);
            if (!TextUtils.isEmpty(info.getEmail())) {
                signInWithSocial(info);
            } else {
                ((SignInFragment) this.view).askForEmail(info);
            }
        });
        Bundle bundle = new Bundle();
        // Limits the Graph me response to these fields.
        bundle.putString("fields", "id, name, email, gender,birthday");
        request.setParameters(bundle);
        request.executeAsync();
    }

    public final void signInWithVkUser(VkUser vkUser, VKAccessToken token) {
        SocAuthUserInfo socAuthUserInfo = new SocAuthUserInfo(vkUser, token);
        // An empty or null email goes to askForEmail, which calls signInWithSocial itself once an
        // address is entered.
        if (TextUtils.isEmpty(socAuthUserInfo.getEmail())) {
            ((SignInFragment) this.view).askForEmail(socAuthUserInfo);
        } else {
            signInWithSocial(socAuthUserInfo);
        }
    }

    /**
     * Shows the sent confirmation on success or the server's error text otherwise, then clears the
     * progress flag.
     */
    public void onRecoverySuccess(ApiResponse baseResponse) throws Exception {
        if (baseResponse.success) {
            ((SignInFragment) this.view).showRecoveryPasswordSent();
        } else {
            ((SignInFragment) this.view).showMessage(baseResponse.error);
        }
        this.progressController.post(100, false);
    }
}
