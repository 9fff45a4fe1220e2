/*
 * Routes taps on search result rows to the event bus: an item click posts the tapped user under
 * event code 210 through the presenter's bus, reached via the fragment, while add and swipe do
 * nothing.
 */
package app.search.result;

import app.friends.FriendsAdapter;
import app.model.UserDetails;

public class SearchResultAdapterListener implements FriendsAdapter.ActionListener {

    public final SearchResultFragment fragment;

    public SearchResultAdapterListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAddClick(UserDetails userDetails) {
    }

    @Override
    public void onItemClick(UserDetails userDetails) {
        ((SearchResultPresenterImpl) SearchResultFragment.getPresenter(fragment)).bus.post(210, userDetails);
    }

    @Override
    public void onSwiped(int position, UserDetails userDetails) {
    }

}
