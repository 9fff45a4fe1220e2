package app.ui.contacts;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.content.ContextCompat;

import app.ui.dialog.ContactActionsDialog;
import app.model.Contact;
import app.model.UserDetails;
import app.nav.BaseNavFragment;
import app.friends.FriendsAdapter;

import com.eldevan.map.App;
import com.eldevan.map.R;

import java.util.List;

public class ContactsFragment extends BaseNavFragment implements ContactsView {

    public static final String FRAGMENT_TAG = "c.h.a.h.c.q";

    public ContactsPresenter presenter;

    public View rootView;
    public SwipeRefreshLayout swipeRefresh;
    public NestedScrollView scrollView;
    public TextView errorView;
    public RecyclerView friendsRecycler;
    public FriendsAdapter friendsAdapter;
    public RecyclerView contactsRecycler;
    public ContactsAdapter contactsAdapter;

    private enum ViewState {
        LOADING,
        LOADED,
        ERROR
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onLeave();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getTitle() {
        return FRAGMENT_TAG;
    }

    /**
     * Static accessor used by ContactsListener to reach this fragment's presenter.
     */
    public static ContactsPresenter getPresenter(ContactsFragment contactsFragment) {
        return contactsFragment.presenter;
    }

    /**
     * Loads contacts at once when READ_CONTACTS is granted; otherwise asks for it, and the load
     * follows in onRequestPermissionsResult.
     */
    public void requestContactsPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.READ_CONTACTS};
            // Request code 1000 must match the check in onRequestPermissionsResult.
            requestPermissions(permissions, 1000);
        } else {
            ((ContactsPresenterImpl) presenter).loadContacts();
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.fragment_contacts_title;
    }

    @Override
    public void accept(ContactsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contacts, container, false);

        swipeRefresh = rootView.findViewById(R.id.fragment_contacts_swipe_refresh_layout);
        swipeRefresh.setColorSchemeColors(
                getResources().getColor(R.color.cyan200),
                getResources().getColor(R.color.cyan500),
                getResources().getColor(R.color.cyan800));
        // Pull-to-refresh goes through the permission check again, so a revoked permission is
        // asked for anew.
        swipeRefresh.setOnRefreshListener(() -> requestContactsPermission());

        scrollView = rootView.findViewById(R.id.fragment_contacts_scroll_view);
        friendsRecycler = rootView.findViewById(R.id.fragment_contacts_friends_recycler_view);
        friendsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        contactsRecycler = rootView.findViewById(R.id.fragment_contacts_contacts_recycler_view);
        contactsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        errorView = rootView.findViewById(R.id.fragment_contacts_error_text_view);

        // All views above must be found first: onEnter sets the loading state and may load
        // contacts immediately.
        presenter = new ContactsPresenterImpl(ContactsFragment.this);
        presenter.onEnter();
        return rootView;
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only results for the contacts request are handled; grantResults is read at the same
        // index as permissions.
        if (requestCode == 1000) {

            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equals(Manifest.permission.READ_CONTACTS)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        ((ContactsPresenterImpl) presenter).loadContacts();
                    } else {
                        // A denial shows the error state; the message text is not used by
                        // showError.
                        showError("");
                    }
                }
            }
        }
    }

    public void showContacts(List<UserDetails> friends, List<Contact> contacts) {

        // Both adapters are rebuilt on every load, replacing the earlier lists entirely.
        friendsAdapter = new FriendsAdapter(friends);
        friendsAdapter.listener = new ContactsListener(ContactsFragment.this);
        friendsRecycler.setAdapter(friendsAdapter);
        contactsAdapter = new ContactsAdapter(contacts);
        contactsAdapter.setOnContactClickListener(contact -> {
            ContactActionsDialog dialog = new ContactActionsDialog();
            dialog.contact = contact;
            dialog.listener = new InviteListener(ContactsFragment.this, dialog);
            // The dialog is added through a fragment transaction under ContactActionsDialog.TAG.
            dialog.show(getFragmentManager(), ContactActionsDialog.TAG);
        });
        contactsRecycler.setAdapter(contactsAdapter);
        // Stops the refresh indicator, then reveals the list with a fade-in.
        setLoading(false);
        showState(ViewState.LOADED);
    }

    public void showError(String error) {
        // Hides the list and shows the error text; the error argument is not displayed.
        showState(ViewState.ERROR);
        setLoading(false);
    }

    /**
     * true also switches to LOADING; false leaves the state unchanged, so callers pick it with
     * showState.
     */
    public void setLoading(boolean state) {
        if (state) {
            showState(ViewState.LOADING);
        }
        // Posted rather than set directly, so the change runs on the UI thread after pending
        // layout.
        swipeRefresh.post(() -> swipeRefresh.setRefreshing(state));
    }

    /**
     * Only one of list and error text is visible; LOADING hides both, leaving just the refresh
     * indicator.
     */
    public final void showState(ViewState state) {

        switch (state) {
            case LOADING:
                errorView.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                break;
            case ERROR:
                scrollView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                break;
            case LOADED:
                Animation fadeIn = AnimationUtils.loadAnimation(App.instance, R.anim.fade_in);
                errorView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                scrollView.startAnimation(fadeIn);
                break;
        }
    }
}
