/*
 * Shows the users found by a search, or an empty message, by switching between a loading, a loaded
 * and an empty state. onCreateView inflates the views, starts in the loading state and builds a
 * new presenter. onResume and onPause pass control to that presenter's onEnter and onLeave. The
 * presenter calls showResults or showEmptyState when a result list arrives. showResults wires up a
 * fresh adapter whose click listener reaches back to the presenter through getPresenter.
 */
package app.search.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.friends.FriendsAdapter;
import app.model.UserDetails;
import app.nav.BaseNavFragment;

import com.eldevan.map.App;
import com.eldevan.map.R;

import java.util.List;

public class SearchResultFragment extends BaseNavFragment implements SearchResultView {

    public static final String TAG = SearchResultFragment.class.getName();

    public RecyclerView resultList;
    public TextView emptyText;
    public View rootView;

    public FriendsAdapter adapter;

    public SearchResultPresenter presenter;

    /**
     * Static accessor that SearchResultAdapterListener uses to reach the presenter's bus when a
     * row is clicked.
     */
    public static SearchResultPresenter getPresenter(SearchResultFragment fragment) {
        return fragment.presenter;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter unregisters from the bus here and subscribes again in onResume, so each
        // pause and resume pair stays balanced.
        presenter.onLeave();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onEnter();
    }

    @Override
    public int getTitleResId() {
        return R.string.fragment_search_user_result_title;
    }

    @Override
    public String getTitle() {
        return TAG;
    }

    public void showEmptyState() {
        setState(ViewState.EMPTY);
    }

    public void showResults(List<UserDetails> list) {
        // A new adapter and listener are built on every call instead of updating the old one, so
        // each result list gets a listener bound to this fragment.
        adapter = new FriendsAdapter(list);
        adapter.listener = new SearchResultAdapterListener(this);
        resultList.setAdapter(adapter);
        setState(ViewState.LOADED);
    }

    public final void setState(ViewState viewState) {
        // The fade-in is loaded on every call, even for LOADING, where it is not started; in
        // LOADED and EMPTY it runs on whichever view becomes visible.
        Animation animIn = AnimationUtils.loadAnimation(App.instance, R.anim.fade_in);
        switch (viewState) {
            case LOADING:
                resultList.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                break;
            case LOADED:
                resultList.setVisibility(View.VISIBLE);
                resultList.startAnimation(animIn);
                emptyText.setVisibility(View.GONE);
                break;
            case EMPTY:
                resultList.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.startAnimation(animIn);
                break;
        }
    }

    @Override
    public void accept(SearchResultPresenter presenter) {
        // The presenter's onEnter passes itself here, so this is the same object that onCreateView
        // already stored.
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_user_result, container, false);

        resultList = rootView.findViewById(R.id.fragment_search_user_result_recycler_view);
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyText = rootView.findViewById(R.id.fragment_search_user_result_empty_text_view);

        // The list and empty text must be looked up before this call, because setState changes the
        // visibility of both.
        setState(ViewState.LOADING);

        // Each onCreateView builds a new presenter; onPause and onResume need it non-null.
        presenter = new SearchResultPresenterImpl(this);
        return rootView;
    }

    /**
     * Each state sets which one of the list and the empty text is visible; LOADING shows neither.
     */
    private enum ViewState { LOADING, LOADED, EMPTY }

}
