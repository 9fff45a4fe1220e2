/*
 * Loads the friend list for the visibility screen once event 218 delivers the user, and posts the
 * result of a save. The user from the event gets its visibilityFlag set to FRIENDS and is kept for
 * the request the fragment builds. Friends with id "10" are dropped, and the rest replace the
 * list's contents.
 */
package app.visibility;

import app.events.RxEventBus;
import app.model.ApiResponse;
import app.model.UserDetails;
import app.network.ApiRepository;
import app.privacy.Visibility;

import common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class VisibilityStatusPresenter implements VisibilityPresenter {

    public VisibilityView view;
    public RxEventBus eventBus;
    public ApiRepository apiClient;
    public UserDetails user;
    public List<UserDetails> friends = new ArrayList<>();

    public VisibilityStatusPresenter(VisibilityView view) {
        this.view = view;
        eventBus = RxEventBus.getInstance();
        apiClient = ApiRepository.getInstance();
    }

    @Override
    public void onEnter() {
        view.accept(this);
        eventBus.subscribeLast(218, this, event -> {
            this.user = (UserDetails) event;
            user.visibilityFlag = Visibility.FRIENDS.code;
            final String profileId = CommonUtils.getProfileId(true, eventBus, 100);
            final String hash = CommonUtils.sign(profileId, "YOUR_HASH_SALT");
            apiClient
                    .getFriends(profileId, hash)
                    .subscribe(
                            users -> {
                                // Cleared in place rather than replaced, because the fragment's
                                // save button reads this same list object.
                                friends.clear();
                                for (UserDetails friend : users) {
                                    if (!friend.resultId.equals("10")) {
                                        friends.add(friend);
                                    }
                                }
                                // An empty result shows a toast instead of the list.
                                if (friends.isEmpty()) {
                                    ((VisibilityStatusFragment) view).showEmptyState();
                                } else {
                                    ((VisibilityStatusFragment) view).showFriends(friends);
                                }
                            },
                            error -> {
                                ((VisibilityStatusFragment) view).showError(error.getLocalizedMessage());
                                eventBus.post(100, false);
                            },
                            () -> eventBus.post(100, false)
                    );
        });
    }

    @Override
    public void onLeave() {
        eventBus.unregister(this);
    }

    /**
     * Posts 199 only when the update succeeded, and posts false on 100 in either case.
     */
    public void onUpdateResponse(ApiResponse response) throws Exception {
        if (response.success) {
            eventBus.post(199, null);
        }
        eventBus.post(100, false);
    }
}
