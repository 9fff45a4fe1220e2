/*
 * Handles the three row actions the friends list reports. A swipe asks for confirmation before
 * deleting a friend, a tap posts the item on the shared event bus, and the add label sends a
 * friend request. Both network calls sign the profile id with CommonUtils.sign and reach the
 * server through the presenter's repository, so the fragment's presenter must be set before any
 * action fires. Delete results flow back through the presenter, while add results go straight to
 * toasts.
 */
package app.friends;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import common.util.CommonUtils;

import app.model.AppPreferences;
import app.model.TaggedEntity;
import app.model.UserDetails;
import app.network.SchedulerTransformers;

import com.eldevan.map.App;
import com.eldevan.map.R;

/**
 * Bound to one fragment. Each action reads the presenter and adapter through it at the moment the
 * action runs, so a presenter or adapter replaced later is still the one used.
 */
public class FriendActionHandler implements FriendsAdapter.ActionListener {

    public final FriendsFragment fragment;

    public FriendActionHandler(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwiped(int position, UserDetails item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());

        builder.setTitle(R.string.fragment_friends_delete_friend_warning);
        // dialog message
        builder.setMessage(fragment.getString(R.string.fragment_friends_delete_friend_are_you_sure, item.getName()));
        // Only the Yes button deletes. The row is removed after the server reports success in
        // handleActionResult, not before the request is sent.
        builder.setPositiveButton(R.string.yes, (dialogInterface, i) -> {
            FriendsPresenter presenter = FriendsFragment.getPresenter(fragment);
            String profileId = CommonUtils.getProfileId(true, presenter.eventBus, 100);
            String userId = item.resultId;
            String signature = CommonUtils.sign(profileId, "YOUR_SIGNING_SECRET");
            // The password is sent only when the friend's id equals "10"; for any other id null is
            // sent.
            presenter.repository
                .delFriend(profileId, userId, signature, (userId.equals("10") ? item.password : null))
                .subscribe(
                    apiResponse -> presenter.handleActionResult(item, apiResponse),
                    throwable -> presenter.onError(throwable),
                    () -> presenter.hideLoading()
                );
        });
        // notify the adapter's observers so the swiped row is redrawn
        builder.setNegativeButton(R.string.no, (dialogInterface, i) -> FriendsFragment.getAdapter(fragment).notifyDataSetChanged());
        // dialog icon
        builder.setIcon(R.drawable.ic_warning);
        builder.show();
    }

    @Override
    public void onItemClick(UserDetails item) {
        // Code 210 hands the tapped user to whatever subscribes on the bus; this handler does
        // nothing else with the tap.
        FriendsFragment.getPresenter(fragment).eventBus.post(210, item);
    }

    @Override
    public void onAddClick(UserDetails item) {
        FriendsPresenter presenter = FriendsFragment.getPresenter(fragment);
        // Unlike the delete path, the profile id here comes straight from AppPreferences.
        String profileId = AppPreferences.getProfileId();
        String signature = CommonUtils.sign(profileId, "YOUR_SIGNING_SECRET");
        // This goes to the API service directly and applies the scheduler transformer itself,
        // whereas the delete path goes through repository.delFriend.
        presenter.repository.apiService
            .addFriend(new TaggedEntity(profileId, item.resultId, signature, (item.resultId.equals("10") ? item.password : null)))
            .compose(SchedulerTransformers.applySchedulers())
            .subscribe(
                apiResponse -> {
                    // on success the list is reloaded, so the row shows the sent request
                    if (apiResponse.success) {
                        Toast.makeText(App.instance, App.instance.getString(R.string.fragment_contacts_add_to_friends_success, item.getName()), Toast.LENGTH_LONG).show();
                        presenter.loadFriends();
                    } else {
                        // A failed response or a thrown error only shows a toast, and the list is
                        // left unchanged.
                        Toast.makeText(App.instance, apiResponse.error, Toast.LENGTH_LONG).show();
                    }
                },
                throwable -> Toast.makeText(App.instance, throwable.getLocalizedMessage(), Toast.LENGTH_LONG).show()
            );
    }
}
