/*
 * Lets the user choose which friends can see them and saves that choice. onCreateView builds the
 * list, wires the save button and creates a VisibilityStatusPresenter. That presenter registers
 * itself through accept when onResume calls onEnter, and it then loads the friends. Saving reads
 * the presenter's user and friends directly and sends one FriendVisibility per friend in a single
 * update request. The adapter toggles edit those same friend objects, so their visible flags are
 * what gets saved.
 */
package app.visibility;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.UserDetails;
import app.network.SchedulerTransformers;
import app.nav.BaseNavFragment;
import com.jakewharton.rxbinding2.view.RxView;

import com.eldevan.map.App;
import com.eldevan.map.R;
import com.eldevan.map.data_api.FriendVisibility;
import com.eldevan.map.data_api.UpdateVisibilityUser;

import common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class VisibilityStatusFragment extends BaseNavFragment implements VisibilityView {

    public static final String TAG = VisibilityStatusFragment.class.getName();
    public View rootView;
    public VisibilityPresenter presenter;
    public RecyclerView recyclerView;
    public SelectableUserAdapter adapter;
    public Button saveButton;

    @Override
    public int getTitleResId() {
        return R.string.fragment_visibility_status_title;
    }

    @Override
    public void accept(final VisibilityPresenter presenter) {
        this.presenter = presenter;
    }

    public void showFriends(List<UserDetails> users) {
        this.adapter = new SelectableUserAdapter(users);
        // The listener does nothing because toggling already changes the friend objects that the
        // save button reads. It must still be set, since toggleSelection calls it on every tap.
        this.adapter.listener = user -> {
        };
        recyclerView.setAdapter(adapter);
    }

    public void showEmptyState() {
        CommonUtils.showToast(this, R.string.fragment_visibility_status_friends_empty, App.instance, Toast.LENGTH_LONG);
    }

    /**
     * The message argument is not displayed; the toast always shows a fixed string resource.
     */
    public void showError(String message) {
        CommonUtils.showToast(this, R.string.fragment_visibility_status_friends_error, App.instance, Toast.LENGTH_LONG);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_visibility_status, container, false);
        recyclerView = rootView.findViewById(R.id.fragment_visibility_status_friends_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        saveButton = rootView.findViewById(R.id.fragment_visibility_status_save_button);
        RxView
                .clicks(saveButton)
                .subscribe(click -> {
                    // The cast relies on presenter being the VisibilityStatusPresenter created at
                    // the end of this method.
                    final VisibilityStatusPresenter statusPresenter = (VisibilityStatusPresenter) presenter;
                    statusPresenter.eventBus.post(100, true);
                    List<FriendVisibility> friendsVisibility = new ArrayList<>();
                    for (UserDetails user : statusPresenter.friends) {
                        // Null entries in the friend list are skipped.
                        if (user != null) {
                            friendsVisibility.add(new FriendVisibility(user));
                        }
                    }
                    // The user here is the one from event 218, whose visibilityFlag the presenter
                    // set to FRIENDS.
                    UpdateVisibilityUser request = new UpdateVisibilityUser(statusPresenter.user, friendsVisibility);
                    // On success onUpdateResponse posts false on 100 itself; on error this lambda
                    // shows a toast and posts it.
                    statusPresenter.apiClient
                            .apiService
                            .updateUserVisibility(request)
                            .compose(SchedulerTransformers.applySchedulers())
                            .subscribe(response -> statusPresenter.onUpdateResponse(response), error -> {
                                showError(error.getLocalizedMessage());
                                statusPresenter.eventBus.post(100, false);
                            });
                });
        // Created before onResume, so onEnter always has a presenter to call.
        presenter = new VisibilityStatusPresenter(this);
        return rootView;
    }

    @Override
    public String getTitle() {
        return TAG;
    }

    /**
     * Bus subscriptions exist only between onResume and onPause, because onLeave unregisters them.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.onEnter();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onLeave();
    }
}
