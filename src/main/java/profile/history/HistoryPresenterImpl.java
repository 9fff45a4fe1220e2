/*
 * Presenter for the history screen. onEnter re-attaches itself to the view and listens on event
 * key 225 for a user, and each user it receives triggers loadHistory. loadHistory requests that
 * user's signed history and routes the reply to HistoryFragment; an error, or completion, ends
 * with stopLoading posting key 100 with false. onHistoryStarted reloads the history after a
 * successful start request.
 */
package profile.history;

import app.events.RxEventBus;
import app.model.ApiResponse;
import app.model.UserDetails;
import app.network.ApiRepository;

import common.util.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HistoryPresenterImpl implements HistoryPresenter {

    public HistoryView view;
    public RxEventBus eventBus;
    public ApiRepository api;
    /**
     * Set from each key 225 value; loadHistory reads resultId from it, so it must be set before
     * loadHistory runs.
     */
    public UserDetails user;

    public HistoryPresenterImpl(HistoryView view) {
        this.view = view;
        eventBus = RxEventBus.getInstance();
        api = ApiRepository.getInstance();
    }

    @Override
    public void onEnter() {
        view.accept(this);

        eventBus.subscribeLast(225, this, (user) -> {
            this.user = (UserDetails) user;
            loadHistory();
        });

    }

    @Override
    public void onLeave() {
        eventBus.unregister(this);
    }

    /**
     * Declares throws Exception so it can be called inside RxJava's Consumer and Action, whose
     * methods may throw.
     */
    public void stopLoading() throws Exception {
        eventBus.post(100, false);
    }

    public void loadHistory() {
        String profileId = CommonUtils.getProfileId(
                true,
                eventBus,
                100);
        String userId = user.resultId;
        // Here the hash is computed over userId, and profileId is sent as a separate argument.
        String hash = CommonUtils.sign(userId, "YOUR_SIGNING_KEY");
        api.apiService
                .getUserHistoryNew(userId, hash, profileId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            // The first record's name decides the case: "0" posts key 216 with 0,
                            // "5" opens the start-history dialog, and anything else shows the
                            // list. An empty list shows the empty message.
                            if (response.size() > 0) {
                                if (response.get(0).getName().equals("0")) {
                                    eventBus.post(216, 0);
                                } else if (response.get(0).getName().equals("5")) {
                                    ((HistoryFragment) view).showStartHistoryConfirmation(user.getName());
                                } else {
                                    ((HistoryFragment) view).showHistory(response);
                                }
                            } else {
                                ((HistoryFragment) view).showEmptyHistoryMessage();
                            }
                        }
                        ,
                        error -> {
                            ((HistoryFragment) view).showError(error.getLocalizedMessage());
                            stopLoading();
                        },
                        () -> stopLoading()
                );
    }

    public void onHistoryStarted(ApiResponse response) throws Exception {
        // A response without success leaves the screen as it is.
        if (response.success) {
            loadHistory();
        }
    }
}
