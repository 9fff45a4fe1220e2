/*
 * Screen that lists the user's friends, with pull-to-refresh, an empty message, an error message
 * and two floating buttons that post codes on the shared event bus. The presenter drives it:
 * loadFriends switches to LOADING, then either calls showFriends, which builds a fresh adapter,
 * swipe handler and action handler, or sets EMPTY or ERROR. onResume starts a load through
 * presenter.onEnter, so the presenter created in onCreateView must exist before the fragment
 * resumes. removeFriend and showError are called back by the presenter after a delete.
 */
package app.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import common.util.CommonUtils;
import app.nav.BaseNavFragment;
import com.jakewharton.rxbinding2.view.RxView;

import app.model.UserDetails;

import com.eldevan.map.App;
import com.eldevan.map.R;
import com.github.clans.fab.FloatingActionButton;

import java.util.List;

public class FriendsFragment extends BaseNavFragment implements FriendsView {

    /**
     * getTitle returns this tag, not a resource string; the visible title comes from
     * getTitleResId.
     */
    public static final String TAG = "c.h.a.h.f.r";

    /**
     * Which content views are visible. LOADING hides the whole data layout and leaves only the
     * refresh spinner.
     */
    enum ViewState {
        LOADING, LOADED, EMPTY, ERROR
    }

    public FriendsPresenter presenter;
    public View rootView;
    public SwipeRefreshLayout refreshLayout;
    public ConstraintLayout dataLayout;
    public RecyclerView recyclerView;
    public TextView errorText;
    public TextView emptyText;
    public FriendsAdapter adapter;
    public FloatingActionButton inviteButton;
    public FloatingActionButton findButton;

    /**
     * Static accessors used by the action handler and swipe callback. They return whatever adapter
     * and presenter the fragment holds at call time, which can be null before onCreateView or
     * before the first showFriends.
     */
    public static FriendsAdapter getAdapter(FriendsFragment fragment) {
        return fragment.adapter;
    }

    public static FriendsPresenter getPresenter(FriendsFragment fragment) {
        return fragment.presenter;
    }

    @Override
    public int getTitleResId() {
        return R.string.fragment_friends_title;
    }

    @Override
    public String getTitle() {
        return TAG;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onLeave();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onEnter();
    }

    @Override
    public void accept(FriendsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_friends, container, false);

        refreshLayout = rootView.findViewById(R.id.fragment_friends_swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(
            getResources().getColor(R.color.cyan200),
            getResources().getColor(R.color.cyan500),
            getResources().getColor(R.color.cyan800));
        // A pull reloads through the presenter, which stops the spinner when the results arrive.
        refreshLayout.setOnRefreshListener(() -> presenter.loadFriends());

        dataLayout = rootView.findViewById(R.id.fragment_friends_data_layout);

        recyclerView = rootView.findViewById(R.id.fragment_friends_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        errorText = rootView.findViewById(R.id.fragment_friends_error_text_view);
        emptyText = rootView.findViewById(R.id.fragment_friends_empty_text_view);

        inviteButton = rootView.findViewById(R.id.fragment_friends_invite_friend_button);
        RxView.clicks(inviteButton)
            .subscribe(o -> {
                presenter.eventBus.post(209, null);
            });
        findButton = rootView.findViewById(R.id.fragment_friends_find_button);
        RxView.clicks(findButton)
            .subscribe(o -> {
                presenter.eventBus.post(207, null);
            });

        // The presenter is created after every view it may touch has been found. The click lambdas
        // above read the presenter field only when clicked, so they use this instance.
        presenter = new FriendsPresenter(this);

        return rootView;
    }

    /**
     * Each state sets the views it needs, and LOADED also fades the data layout in. LOADING leaves
     * the inner views unchanged, so the state that follows must set them.
     */
    public final void setState(ViewState state) {
        Animation animation = AnimationUtils.loadAnimation(App.instance, R.anim.fade_in);
        switch (state) {
            case LOADING:
                dataLayout.setVisibility(View.GONE);
                break;
            case LOADED:
                dataLayout.setVisibility(View.VISIBLE);
                dataLayout.startAnimation(animation);
                emptyText.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                break;
            case EMPTY:
                dataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                break;
            case ERROR:
                dataLayout.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                break;
            default:
                dataLayout.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void showFriends(List<UserDetails> friends) {
        // A new adapter is built for each result set. This drops any removals made to the previous
        // list and points the handlers at the new adapter.
        adapter = new FriendsAdapter(friends);
        // Everyone in this list is already a friend, so the green badge is turned off.
        adapter.showFriendBadge = false;
        FriendSwipeCallback swipeCallback = new FriendSwipeCallback(this, getActivity());
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.listener = new FriendActionHandler(this);
        recyclerView.setAdapter(adapter);
        setLoading(false);
        setState(ViewState.LOADED);
    }

    public void setLoading(boolean loading) {
        if (loading) {
            setState(ViewState.LOADING);
        }
        // The spinner change is posted to the layout's message queue so it runs after the current
        // pass. Passing false never changes the view state, so callers set the state themselves.
        refreshLayout.post(() -> refreshLayout.setRefreshing(loading));
    }

    public void showError(String error) {
        Toast.makeText(App.instance, getString(R.string.fragment_friends_delete_friend_error, error), Toast.LENGTH_LONG).show();
    }

    public void removeFriend(UserDetails item) {
        CommonUtils.showToast(this, R.string.fragment_friends_delete_friend_success, App.instance, Toast.LENGTH_LONG);
        // indexOf finds the row by equality. The action handler passes the adapter's own bound
        // object, so the item is present in the list.
        int position = adapter.items.indexOf(item);
        adapter.items.remove(position);
        adapter.notifyItemRemoved(position);
    }
}
