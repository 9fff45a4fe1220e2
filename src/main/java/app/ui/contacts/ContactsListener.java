package app.ui.contacts;

import app.model.UserDetails;
import app.friends.FriendsAdapter;

/**
 * Friend-row actions: add sends a friend request, item click posts the friend as event 210, swipes
 * do nothing.
 */
public class ContactsListener implements FriendsAdapter.ActionListener {

    public final ContactsFragment fragment;

    public ContactsListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwiped(int position, UserDetails friend) {
    }

    @Override
    public void onAddClick(UserDetails friend) {
        ((ContactsPresenterImpl) ContactsFragment.getPresenter(fragment)).addFriend(friend);
    }

    @Override
    public void onItemClick(UserDetails friend) {
        ((ContactsPresenterImpl) ContactsFragment.getPresenter(fragment)).eventBus.post(210, friend);
    }
}
