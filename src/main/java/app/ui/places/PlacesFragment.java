/*
 * Shows a user's places in a swipe-to-refresh list and switches between loading, loaded, empty and
 * error layouts. onCreateView builds the views and a PlacesPresenter, and onResume and onPause
 * forward to the presenter's onEnter and onLeave. The presenter calls back through setRefreshing
 * and showPlaces, and a swipe asks it to reload. A tap on a row is posted on the presenter's event
 * bus as event 221 when the shown user is the signed-in profile, and as event 222 otherwise.
 */
package app.ui.places;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.AppPreferences;
import app.model.event.Event;
import app.nav.BaseNavFragment;

import com.eldevan.map.App;
import com.eldevan.map.R;

import java.util.List;

public class PlacesFragment extends BaseNavFragment implements PlacesView {

  public static final String TAG = "c.h.a.h.n.n";

  private enum ViewState {
    LOADING, LOADED, EMPTY, ERROR
  }

  public View rootView;
  public PlacesPresenter presenter;
  public SwipeRefreshLayout swipeRefresh;
  public ConstraintLayout dataLayout;
  public RecyclerView recyclerView;
  public TextView errorText;
  public TextView emptyText;
  public PlacesAdapter adapter;

  @Override
  public int getTitleResId() {
    return R.string.fragment_places_title;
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

  /**
   * Each state sets the visibility of the data layout and its three children. LOADING hides only
   * the data layout and leaves the children as they were, and only LOADED plays the fade-in. The
   * default branch shows the list the way LOADED does, but without the fade.
   */
  public final void showState(ViewState state) {
    // Loaded from the application context on every call, including for states that do not animate.
    Animation fadeIn = AnimationUtils.loadAnimation(App.instance, R.anim.fade_in);
    switch (state) {
      case EMPTY:
        dataLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        break;
      case ERROR:
        dataLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        break;
      case LOADED:
        dataLayout.setVisibility(View.VISIBLE);
        dataLayout.startAnimation(fadeIn);
        recyclerView.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        break;
      case LOADING:
        dataLayout.setVisibility(View.GONE);
        break;
      default:
        dataLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }
  }

  public void showPlaces(List<Event> places) {
    // Each result gets a new adapter, which replaces the old list completely; PlacesAdapter copies
    // the list it receives.
    adapter = new PlacesAdapter(places);
    adapter.listener = (place) -> {
      // Reads presenter when the tap happens, so a presenter later stored through accept is the
      // one used; its user must already be set.
      PlacesPresenter current = presenter;
      // Own places and other users' places are opened through different events.
      if (current.user.resultId.equals(AppPreferences.getProfileId())) {
        current.eventBus.post(221, place);
      } else {
        current.eventBus.post(222, place);
      }
    };
    recyclerView.setAdapter(adapter);
    // Stops the spinner before the state switch; setRefreshing(false) does not change the view
    // state itself.
    setRefreshing(false);
    showState(ViewState.LOADED);
  }

  public void setRefreshing(boolean refreshing) {
    if (refreshing) {
      showState(ViewState.LOADING);
    }
    // Posted to the layout's message queue, so the indicator changes on a later pass of the UI
    // thread rather than immediately.
    swipeRefresh.post(() -> swipeRefresh.setRefreshing(refreshing));
  }

  @Override
  public void accept(PlacesPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_places, container, false);
    swipeRefresh = rootView.findViewById(R.id.fragment_places_swipe_refresh_layout);
    swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.cyan200),
                                      getResources().getColor(R.color.cyan500),
                                      getResources().getColor(R.color.cyan800));
    // A pull on the list reloads through the presenter, which needs its user to have been set by
    // an earlier onEnter.
    swipeRefresh.setOnRefreshListener(() -> presenter.loadPlaces());
    dataLayout = rootView.findViewById(R.id.fragment_places_data_layout);
    recyclerView = rootView.findViewById(R.id.fragment_places_recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    errorText = rootView.findViewById(R.id.fragment_places_error_text_view);
    emptyText = rootView.findViewById(R.id.fragment_places_empty_text_view);
    // Created here so that onResume can call onEnter on it; accept can replace it later.
    presenter = new PlacesPresenter(this);
    return rootView;
  }
}
