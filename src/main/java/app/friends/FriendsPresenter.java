/*
 * Loads the friend list from the repository with the profile id and its signature, and reports the
 * result to the fragment as LOADED, EMPTY or ERROR. Code 100 is posted on the event bus with true
 * before each load and with false when the load ends, whether it completes or fails. The view is
 * always cast to FriendsFragment, so the presenter only works with that class.
 */
package app.friends;

import app.events.RxEventBus;
import app.model.ApiResponse;
import app.model.AppPreferences;
import app.model.UserDetails;
import app.network.ApiRepository;

import common.util.CommonUtils;
import app.nav.TabCallback;

public class FriendsPresenter implements TabCallback {

    public RxEventBus eventBus;
    public ApiRepository repository;

    public FriendsView view;

    public FriendsPresenter(FriendsView view) {
        this.view = view;
        eventBus = RxEventBus.getInstance();
        repository = ApiRepository.getInstance();
    }

    @Override
    public void onEnter() {
        loadFriends();
    }

    @Override
    public void onLeave() {

    }

    public void loadFriends() {
        eventBus.post(100, true);
        ((FriendsFragment) view).setLoading(true);

        String profileId = AppPreferences.getProfileId();
        String signature = CommonUtils.sign(profileId, "YOUR_SIGNING_SECRET");
        repository.getFriends(profileId, signature)
            .subscribe(
                friends -> {
                    // An empty result never reaches showFriends, so the previous adapter stays
                    // attached behind the empty message.
                    if (friends.isEmpty()) {
                        ((FriendsFragment) view).setLoading(false);
                        ((FriendsFragment) view).setState(FriendsFragment.ViewState.EMPTY);
                    } else {
                        ((FriendsFragment) view).showFriends(friends);
                    }
                },
                throwable -> {
                    ((FriendsFragment) view).setLoading(false);
                    ((FriendsFragment) view).setState(FriendsFragment.ViewState.ERROR);
                    // An error ends the stream without calling completion, so false is posted here
                    // as well.
                    eventBus.post(100, false);
                },
                () -> {
                    eventBus.post(100, false);
                }
            );
    }

    /**
     * Called after a delete. On success the row is removed; otherwise the server's error text is
     * shown in a toast.
     */
    public void handleActionResult(UserDetails item, ApiResponse apiResponse) throws Exception {
        if (apiResponse.success) {
            ((FriendsFragment) view).removeFriend(item);
        } else {
            ((FriendsFragment) view).showError(apiResponse.error);
        }
    }

    /**
     * Runs when the delete stream completes and posts code 100 with false.
     */
    public void hideLoading() throws Exception {
        eventBus.post(100, false);
    }

    public void onError(Throwable throwable) throws Exception {
        ((FriendsFragment) view).showError(throwable.getLocalizedMessage());
    }
}
