/*
 * Runs a user search for the form. searchUser signs the profile id, sends the phone, email and
 * name to the API, and routes the outcome. Non-empty results, and empty results from a name
 * search, are posted under event code 208 for the result screen. An empty phone or email search
 * opens the matching invite dialog instead. Errors are ignored, and completion posts false under
 * code 100.
 */
package app.search.user;

import common.util.CommonUtils;
import app.events.RxEventBus;
import app.model.PairEntity;
import app.network.ApiRepository;
import app.network.SchedulerTransformers;

public class SearchUserPresenterImpl implements SearchUserPresenter {

    public SearchUserView view;

    public RxEventBus resultBus;
    public ApiRepository apiClient;

    public SearchUserPresenterImpl(SearchUserView view) {
        this.view = view;

        resultBus = RxEventBus.getInstance();
        apiClient = ApiRepository.getInstance();
    }

    @Override
    public void onEnter() {
        view.accept(this);
    }

    @Override
    public void onLeave() {
        resultBus.unregister(this);
    }

    public void searchUser(String phone, String email, String name) {
        String profileId = CommonUtils.getProfileId(true, resultBus, 100);
        String hash = CommonUtils.sign(profileId, "SEARCH_USER_SIGN_KEY");
        PairEntity data = new PairEntity(profileId, hash);
        data.name = name;
        data.phone = phone;
        data.email = email;
        apiClient.apiService.searchUser(data)
                .compose(SchedulerTransformers.applyListSchedulers())
                .subscribe(results -> {
                    if (results.isEmpty()) {
                        // Phone is checked before email; the fragment fills exactly one field, so
                        // only one branch applies, and an empty name search falls through to post
                        // the empty list.
                        if (!phone.isEmpty()) {
                            ((SearchUserFragment) view).showEmptyResultInvite(phone);
                        } else if (!email.isEmpty()) {
                            ((SearchUserFragment) view).showEmptyResultEmailInvite(email);
                        } else {
                            resultBus.post(208, results);
                        }
                    } else {
                        resultBus.post(208, results);
                    }
                }, SilentErrorConsumer.INSTANCE,
                        () -> resultBus.post(100, false));
    }
}
