/*
 * Feeds search results to the result screen. onEnter subscribes to event code 208 on the shared
 * bus and hands each list to the fragment, as an empty state or as rows. onLeave unregisters.
 */
package app.search.result;

import app.events.RxEventBus;
import app.model.UserDetails;
import app.network.ApiRepository;

import java.util.List;

public class SearchResultPresenterImpl implements SearchResultPresenter {

    public SearchResultView view;

    public RxEventBus bus;

    public SearchResultPresenterImpl(SearchResultView view) {
        this.view = view;

        bus = RxEventBus.getInstance();
        ApiRepository.getInstance();
    }

    @Override
    public void onEnter() {

        view.accept(this);

        bus.subscribeLast(208, this, o -> {
            // Lists under code 208 are posted by SearchUserPresenterImpl.searchUser; the view is
            // cast to SearchResultFragment, so it must be one.
            List<UserDetails> list = (List<UserDetails>) o;

            if (list.isEmpty()) {
                ((SearchResultFragment) view).showEmptyState();
            } else {
                ((SearchResultFragment) view).showResults(list);
            }
        });
    }

    @Override
    public void onLeave() {
        bus.unregister(this);
    }

}
