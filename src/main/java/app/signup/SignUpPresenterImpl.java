/*
 * Runs the registration follow-up, avatar upload and event-bus wiring for the sign-up screen. The
 * fragment starts the registration call itself and routes its result to onRegistered or
 * onRegisteredWithoutConfirm; on success these store the profile id and name, register the FCM
 * token, fetch the user's details, add the uploaded avatar URL and friends visibility, and save
 * the profile, navigating to main only when that save succeeds. login and needsConfirm come from
 * event 213 while the presenter is registered between onEnter and onLeave, and avatarUrl comes
 * from uploadAvatar and is read only when the fetched details arrive. Outcomes are reported on
 * event 100: true when work starts, false when a failure ends it.
 */
package app.signup;

import android.text.TextUtils;
import android.util.Patterns;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.iid.FirebaseInstanceId;
import common.util.CommonUtils;

import com.eldevan.map.data_api.UpdateUserInfo;
import app.events.RxEventBus;
import app.model.ApiResponse;
import app.model.AppPreferences;
import app.model.UserDetails;
import app.network.ApiRepository;
import app.privacy.Visibility;

import java.io.File;

public class SignUpPresenterImpl implements SignUpPresenter {

    /**
     * Reloaded from AppPreferences on each event 213; the fragment puts it in the registration
     * request, and success saves it as the profile name.
     */
    public volatile String login;
    /**
     * Null until an upload returns a valid URL; it is copied into the fetched profile's photoUrl
     * before updateUser, so with no upload the update carries null.
     */
    public volatile String avatarUrl;
    public volatile UserDetails userProfile = null;
    /**
     * Written in the bus callback and read in the fragment's click handler; stays true until event
     * 213 supplies a value.
     */
    public volatile boolean needsConfirm = true;

    public SignUpView view;
    public RxEventBus eventBus;
    public ApiRepository userRepository;

    /**
     * Only stores the view and the shared bus and repository instances; nothing is subscribed
     * until onEnter().
     */
    public SignUpPresenterImpl(final SignUpView view) {
        this.view = view;
        this.eventBus = RxEventBus.getInstance();
        this.userRepository = ApiRepository.getInstance();
    }

    public void onRegistered(final ApiResponse response) throws Exception {
        if (response.success) {
            // Only the confirm path passes resultId to AppsFlyer; otherwise it matches
            // onRegisteredWithoutConfirm.
            AppsFlyerLib.getInstance().setCustomerUserId(response.resultId);
            // The id from the response must be saved first, because the signature and all three
            // requests use the value read back two lines below.
            AppPreferences.saveProfileId(response);
            AppPreferences.setProfileName(login);
            final String profileId = AppPreferences.getProfileId();
            // Signature over profileId, sent with both updateFcmToken and getUserInfo.
            final String signature = CommonUtils.sign(profileId, "SECRET_KEY_PLACEHOLDER");
            // The current FCM token is stored and then read back for the request; that request's
            // outcome is ignored by the no-op consumers and does not hold up the profile fetch.
            AppPreferences.setFcmToken(FirebaseInstanceId.getInstance().getToken());
            final String token = AppPreferences.getFcmToken();
            userRepository.updateFcmToken(profileId, token, signature).subscribe(NoOpRegisterResultConsumer.INSTANCE, NoOpErrorConsumer.INSTANCE);
            userRepository.getUserInfo(profileId, signature, profileId)
                    .subscribe(userDetails -> {
                        this.userProfile = userDetails;
                        // Only photoUrl and visibilityFlag are changed, so the rest of the fetched
                        // details are sent back unchanged in the update.
                        this.userProfile.photoUrl = this.avatarUrl;
                        this.userProfile.visibilityFlag = Visibility.FRIENDS.code;
                        this.userRepository.updateUser(new UpdateUserInfo(this.userProfile)).subscribe(result -> {
                            // Only a successful update leaves the screen. An unsuccessful result
                            // shows the server's error and posts false on 100.
                            if (result.success) {
                                ((SignUpFragment) this.view).navigateToMain();
                            } else {
                                ((SignUpFragment) this.view).showToast(result.error);
                                eventBus.post(100, false);
                            }
                        }, error -> {
                                    ((SignUpFragment)this.view).showToast(error.getLocalizedMessage());
                                    eventBus.post(100, false);
                        });
                    }, error -> {
                        ((SignUpFragment)this.view).showToast(error.getLocalizedMessage());
                        eventBus.post(100, false);
                    });
        }else{
            ((SignUpFragment)this.view).showToast(response.error);
            eventBus.post(100, false);
        }
    }

    public void onRegisteredWithoutConfirm(final ApiResponse response) throws Exception {
        if (response.success) {
            AppPreferences.saveProfileId(response);
            AppPreferences.setProfileName(login);
            final String profileId = AppPreferences.getProfileId();
            // Derived the same way as signature in onRegistered.
            final String signature = CommonUtils.sign(profileId, "SECRET_KEY_PLACEHOLDER");
            AppPreferences.setFcmToken(FirebaseInstanceId.getInstance().getToken());
            final String token = AppPreferences.getFcmToken();
            // Uses the other pair of no-op consumers; the token update's result is again ignored.
            userRepository.updateFcmToken(profileId, token, signature).subscribe(NoOpResultConsumer.INSTANCE, NoOpThrowableConsumer.INSTANCE);
            this.userRepository.getUserInfo(profileId, signature, profileId).subscribe(userDetails -> {
                        this.userProfile = userDetails;
                        this.userProfile.photoUrl = this.avatarUrl;
                        this.userProfile.visibilityFlag = Visibility.FRIENDS.code;
                        this.userRepository.updateUser(new UpdateUserInfo(this.userProfile)).subscribe(result -> {
                            if (result.success) {
                                ((SignUpFragment) this.view).navigateToMain();
                            } else {
                                ((SignUpFragment) this.view).showToast(result.error);
                                eventBus.post(100, false);
                            }
                        }, error -> {
                            ((SignUpFragment)this.view).showToast(error.getLocalizedMessage());
                            eventBus.post(100, false);
                        });
                    }, error -> {
                        ((SignUpFragment)this.view).showToast(error.getLocalizedMessage());
                        eventBus.post(100, false);
                    });
        }else{
            ((SignUpFragment)this.view).showToast(response.error);
            eventBus.post(100, false);
        }
    }

    /**
     * Error from the confirmed registration request itself, as opposed to a response with success
     * false, which onRegistered handles.
     */
    public void onRegistrationError(final Throwable throwable) throws Exception {
        ((SignUpFragment) this.view).showToast(throwable.getLocalizedMessage());
        eventBus.post(100, false);
    }

    public void onRegistrationWithoutConfirmError(final Throwable throwable) throws Exception {
        ((SignUpFragment)this.view).showToast(throwable.getLocalizedMessage());
        eventBus.post(100, false);
    }

    @Override
    public void onEnter() {
        // Hands this instance back to the view first, so the fragment's field refers to the
        // presenter being entered.
        view.accept(this);
        // Each value on 213 sets needsConfirm and reloads login from preferences.
        eventBus.subscribeLast(213, this, value -> {
            needsConfirm = (Boolean) value;
            login = AppPreferences.getProfileName();
        });
    }

    @Override
    public void onLeave() {
        // Drops this presenter's subscription to event 213 made in onEnter; the next resume adds
        // it again.
        eventBus.unregister(this);
    }

    @SuppressWarnings("all")
    public void uploadAvatar(final String avatarPath) {
        // true is posted before the file check; a missing file, an error text and a failed upload
        // post false again.
        eventBus.post(100, true);
        // The path comes from the file saveBitmap wrote, and the check happens before any request
        // is made.
        final File avatarFile = new File(avatarPath);
        if (!avatarFile.exists()) {
            eventBus.post(100, false);
            return;
        }
        this.userRepository.uploadFile(avatarFile).subscribe(result -> {
            // drop the first 9 characters of the upload response
            final String avaUrl = result.substring(9, result.length());
            if (!TextUtils.isEmpty(avaUrl)) {
                // Only a remainder matching Android's web URL pattern is stored and loaded into
                // the avatar; any other text is shown as the upload error.
                if (Patterns.WEB_URL.matcher(avaUrl).matches()) {
                    this.avatarUrl = avaUrl;
                    ((SignUpFragment) view).loadAvatar(avaUrl);
                    eventBus.post(100, false);
                } else {
                    ((SignUpFragment) view).showUploadError(avaUrl);
                    eventBus.post(100, false);
                }
            } else {
                ((SignUpFragment) view).showUploadError("Unknown error");
                eventBus.post(100, false);
            }
        }, error -> {
            ((SignUpFragment) view).showUploadError(error.getLocalizedMessage());
            eventBus.post(100, false);
        });
    }

}
