/*
 * Presenter for the profile screen. On each enter it re-attaches itself to the view, requests the
 * signed user info, keeps the result in user for the fragment's click handlers and hands it to
 * showProfile. Logout sends an empty push token, clears the stored profile id and posts key 215.
 */
package app.ui.profile2;

import app.events.RxEventBus;
import app.model.AppPreferences;
import app.model.UserDetails;
import app.network.ApiRepository;

import common.util.CommonUtils;

public class ProfileInfoPresenterImpl implements ProfileInfoPresenter {

    public ProfileInfoView view;
    public RxEventBus eventBus;
    public ApiRepository api;
    /**
     * Null until the first getUserInfo result arrives; the fragment's listeners check for null
     * before using it.
     */
    public UserDetails user;

    public ProfileInfoPresenterImpl(ProfileInfoView view) {
        this.view = view;
        eventBus = RxEventBus.getInstance();
        api = ApiRepository.getInstance();
    }

    @Override
    public void onEnter() {
        view.accept(this);
        String profileId = CommonUtils.getProfileId(
                true,
                eventBus,
                100);
        String signature = CommonUtils.sign(profileId, "YOUR_SIGNING_KEY");
        api.getUserInfo(profileId, signature, profileId)
                .subscribe(result -> {
                            // Stored before showProfile, so listeners read the same data that is
                            // shown on screen.
                            user = result;
                            ((ProfileInfoFragment) view).showProfile(result);
                        }
                        ,
                        error -> stopLoading(),
                        () -> stopLoading()
                );
    }

    @Override
    public void onLeave() {
        eventBus.unregister(this);
    }

    private void stopLoading() {
        eventBus.post(100, false);
    }

    public void logout() {
        String profileId = AppPreferences.getProfileId();
        String fcmToken = "";
        String signature = CommonUtils.sign(profileId, "YOUR_SIGNING_KEY");
        // The request's result and errors are discarded, and the stored id is cleared and 215
        // posted without waiting for the reply.
        api.updateFcmToken(profileId, fcmToken, signature)
                .subscribe(ResultIgnorer.INSTANCE,
                        InfoErrorIgnorer.INSTANCE
                );
        AppPreferences.clearProfileId();
        eventBus.post(215, null);
    }
}
