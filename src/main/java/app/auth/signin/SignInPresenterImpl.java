package app.auth.signin;

import android.os.Bundle;
import android.text.TextUtils;

import app.events.RxEventBus;
import app.model.AppPreferences;
import app.model.BaseResponse;
import app.model.SocialProfile;
import app.model.VkUser;
import app.network.ApiClientFactory;
import app.network.ApiRepository;
import app.network.SchedulerTransformers;
import app.util.AppLog;
import app.util.ImageUtils;

import app.deviceid.f_2;
import c.g.e.J;
import c.g.j_2;
import c.g.y;
import c.p.a.a.b.b_2;
import c.p.a.a.b.c_2;
import c.p.a.a.i_2;
import c.p.a.e_2;
import c.p.a.g_2;

import com.eldevan.map.data_api.AuthRegUserInfo;
import com.eldevan.map.data_api.SocAuthUserInfo;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Runs the sign-in flows. Each request posts event 100 with true to show progress, and every
 * result or error path posts false.
 */
public class SignInPresenterImpl implements SignInPresenter {
    public RxEventBus progressController;
    public ApiRepository apiService;
    public SignInView view;
    public g_2<e_2> vkCallback;
    public j_2 facebookCallbackManager;

    /**
     * Unregisters from the event bus when the tab is left.
     */
    @Override
    public void onLeave() {
        this.progressController.unregister(this);
    }

    /**
     * Callbacks are rebuilt on every enter, so the fragment's result handler always sees the
     * latest instances.
     */
    @Override
    public void onEnter() {
        this.view.accept(this);
        this.vkCallback = new AuthCallback(this);
        this.facebookCallbackManager = new c.g.d.l();
        J.a().a(this.facebookCallbackManager, new FacebookLoginCallback(this));
    }

    public SignInPresenterImpl(SignInView signInView) {
        this.view = signInView;
        this.progressController = RxEventBus.getInstance();
        this.apiService = ApiRepository.getInstance();
    }

    /**
     * The progress indicator turns on before the request. Both the result handler and the error
     * handler turn it off.
     */
    public void signInWithEmail(String login, String password) {
        this.progressController.post(100, Boolean.valueOf(true));
        AuthRegUserInfo authRegUserInfo = new AuthRegUserInfo(login, password);
        this.apiService.api.authorization(authRegUserInfo).compose(SchedulerTransformers.applySchedulers())
                .subscribe(response -> onEmailSignInResult(login, response), this::onEmailSignInError);
    }

    public final void onEmailSignInResult(String login, BaseResponse baseResponse) throws Exception {
        // Success needs both the success flag and a resultId other than "0". A "0" id shows the
        // server error instead.
        if (baseResponse.success && !baseResponse.resultId.equals("0")) {
            f_2.i.a(baseResponse.resultId);
            AppPreferences.saveProfileId(baseResponse);
            AppPreferences.setProfileName(login);
            AppPreferences.setFcmToken(FirebaseInstanceId.b().c());
            // The token update is fire-and-forget. Its last argument is a hash of the profile id
            // joined with a fixed suffix, and the main screen opens without waiting for the
            // update.
            this.apiService.updateFcmToken(AppPreferences.getProfileId(), AppPreferences.getFcmToken(), ImageUtils.hash(AppPreferences.getProfileId() + "SALT_PLACEHOLDER"))
                    .subscribe(tokenResponse -> AppLog.log("TOKEN123", new StringBuilder("LOGIN: send \n").append(AppPreferences.getProfileId()).append("\n").append("baseResponse").append(tokenResponse.error).append(" - ").append(tokenResponse.success).append(" - ").append(tokenResponse.resultId).toString()));
            ((SignInFragment) this.view).openMainScreen();
        } else {
            ((SignInFragment) this.view).showError(baseResponse.error);
        }
        this.progressController.post(100, Boolean.valueOf(false));
    }

    public final void onEmailSignInError(Throwable th) throws Exception {
        ((SignInFragment) this.view).showError(th.getLocalizedMessage());
        this.progressController.post(100, Boolean.valueOf(false));
    }

    public void signInWithSocial(SocAuthUserInfo socAuthUserInfo) {
        this.progressController.post(100, Boolean.valueOf(true));
        this.apiService.api.authorizationSocial(socAuthUserInfo).compose(SchedulerTransformers.applySchedulers())
                .subscribe(this::onSocialSignInResult, this::onSocialSignInError);
    }

    public final void onSocialSignInResult(BaseResponse baseResponse) throws Exception {
        if (baseResponse.success && !baseResponse.resultId.equals("0")) {
            AppPreferences.saveProfileId(baseResponse);
            AppPreferences.setFcmToken(FirebaseInstanceId.b().c());
            // Same token update as email sign-in, but its result and error are discarded.
            this.apiService.updateFcmToken(AppPreferences.getProfileId(), AppPreferences.getFcmToken(), ImageUtils.hash(AppPreferences.getProfileId() + "SALT_PLACEHOLDER")).subscribe(NoOpResultConsumer.INSTANCE, NoOpErrorConsumer.INSTANCE);
            ((SignInFragment) this.view).openMainScreen();
        } else {
            ((SignInFragment) this.view).showError(baseResponse.error);
        }
        this.progressController.post(100, Boolean.valueOf(false));
    }

    public final void onSocialSignInError(Throwable th) throws Exception {
        ((SignInFragment) this.view).showError(th.getLocalizedMessage());
        this.progressController.post(100, Boolean.valueOf(false));
    }

    /**
     * Hides progress before showing the message.
     */
    public void handleError(Throwable th) throws Exception {
        this.progressController.post(100, Boolean.valueOf(false));
        ((SignInFragment) this.view).showMessage(th.getLocalizedMessage());
    }

    /**
     * Requests VK users.get with the listed fields and hands the reply and the login token to
     * UserInfoCallback.
     */
    public final void fetchVkUserInfo(e_2 token) {
        c_2 responseModel = new c_2();
        Object[] params = {"fields", "id,contacts,photo_400_orig,sex"};
        int remainder = params.length % 2;
        int pairCount = params.length / 2;
        LinkedHashMap<String, Object> map = new LinkedHashMap<>(pairCount);
        // Copies the key/value pairs, skipping null entries and non-string keys
        int keyIndex = 0;
        while (true) {
            // The loop ends when a key has no value after it, so an odd trailing element is
            // dropped. The two params here give one pair.
            int valueIndex = keyIndex + 1;
            if (valueIndex >= params.length) {
                break;
            }
            if (params[keyIndex] != null && params[valueIndex] != null && params[keyIndex] instanceof String) {
                map.put((String) params[keyIndex], params[valueIndex]);
            }
            keyIndex += 2;
        }
        c.p.a.a.c_2 parameters = new c.p.a.a.c_2(map);
        b_2 responseParser = new b_2(responseModel);
        // Builds "users.get". Locale.US keeps the formatting independent of the device locale.
        i_2 request = new i_2(String.format(Locale.US, "%s.%s", "users", "get"), parameters);
        request.k_3 = responseParser;
        if (request.k_3 != null) {
            request.t = true;
        }
        request.o = new UserInfoCallback(this, token);
        request.c();
    }

    public final void fetchFacebookUser(c.g.b_2 accessToken) {
        y request = y.a(accessToken, (object, graphResponse) -> {
            ApiClientFactory.init();
            SocialProfile profile = ApiClientFactory.getGson().a(object.toString(), SocialProfile.class);
            SocAuthUserInfo info = new SocAuthUserInfo(profile);
            // A profile with an email signs in directly. Otherwise the user is asked for one.
            if (!TextUtils.isEmpty(info.getEmail())) {
                signInWithSocial(info);
            } else {
                ((SignInFragment) this.view).askForEmail(info);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("fields", "id, name, email, gender,birthday");
        request.l = bundle;
        request.c();
    }

    public final void signInWithVkUser(VkUser vkUser, e_2 token) {
        SocAuthUserInfo socAuthUserInfo = new SocAuthUserInfo(vkUser, token);
        // A VK user without an email must enter one before social sign-in.
        if (TextUtils.isEmpty(socAuthUserInfo.getEmail())) {
            ((SignInFragment) this.view).askForEmail(socAuthUserInfo);
        } else {
            signInWithSocial(socAuthUserInfo);
        }
    }

    public void onPasswordRecoveryResult(BaseResponse baseResponse) throws Exception {
        // Either branch ends by hiding progress.
        if (baseResponse.success) {
            ((SignInFragment) this.view).showRecoveryPasswordSent();
        } else {
            ((SignInFragment) this.view).showMessage(baseResponse.error);
        }
        this.progressController.post(100, Boolean.valueOf(false));
    }
}
