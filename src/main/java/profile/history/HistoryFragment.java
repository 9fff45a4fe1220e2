/*
 * Shows a user's stored positions on a map one calendar day at a time, with left and right arrows
 * to move between days. onCreateView creates the presenter and adds a child map fragment. Once the
 * map is ready, onMapReady sets up a cluster manager and calls the presenter's onEnter, which
 * loads the history and calls back into showHistory, showEmptyHistoryMessage,
 * showStartHistoryConfirmation or showError. showHistory builds the sorted list of days, and
 * showDayRoute redraws markers and route lines for one of them; currentDayIndex is the state the
 * arrow handlers share.
 */
package profile.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.model.DetailedEntity;
import app.model.UserDetails;
import app.nav.BaseNavFragment;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.jakewharton.rxbinding2.view.RxView;

import com.eldevan.map.App;
import com.eldevan.map.R;
import com.google.android.gms.maps.model.LatLng;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import common.util.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HistoryFragment extends BaseNavFragment implements HistoryView, OnMapReadyCallback {

    public static final String FRAGMENT_TAG = "c.h.a.h.p.n";

    /**
     * Null until onMapReady. showDayRoute depends on it, and this holds because showHistory is
     * only reached after onEnter runs from onMapReady.
     */
    public GoogleMap map;
    public ClusterManager<ClusterItem> clusterManager;
    public HistoryPresenter presenter;
    public View rootView;
    public TextView dateTextView;
    public ImageView leftImageView;
    public ImageView rightImageView;
    public ConstraintLayout controlsLayout;
    /**
     * Index into the ascending day list built by showHistory; it starts at the last entry, which
     * is the most recent day.
     */
    public int currentDayIndex = 0;

    @Override
    public String getTitle() {
        return FRAGMENT_TAG;
    }

    @Override
    public int getTitleResId() {
        return R.string.fragment_profile_history_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile_history, container, false);
        // The presenter must exist before onMapReady below runs, because that method calls
        // presenter.onEnter.
        presenter = new HistoryPresenterImpl(this);

        FrameLayout mapContainer = rootView.findViewById(R.id.fragment_profile_history_map_container);

        controlsLayout = rootView.findViewById(R.id.fragment_profile_history_controls_layout);
        dateTextView = rootView.findViewById(R.id.fragment_profile_history_date_text_view);
        leftImageView = rootView.findViewById(R.id.fragment_profile_history_left_image_view);
        rightImageView = rootView.findViewById(R.id.fragment_profile_history_right_image_view);

        SupportMapFragment mapFragment = new SupportMapFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // The map is attached as a child fragment inside the container view, with no tag.
        fragmentTransaction.add(R.id.fragment_profile_history_map_container, mapFragment, null);
        fragmentTransaction.commit();
        // Passing this as the OnMapReadyCallback means onEnter runs from onMapReady, not from
        // onResume; onPause still calls onLeave.
        mapFragment.getMapAsync(this);
        return rootView;
    }

    @Override
    public void accept(HistoryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onLeave unregisters the presenter from the bus, which ends its key 225 subscription.
        presenter.onLeave();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        // The cluster manager is built on the ready map, and marker clicks are routed to it.
        clusterManager = new ClusterManager<>(getActivity(), map);
        map.setOnMarkerClickListener(clusterManager);
        presenter.onEnter();
    }

    /**
     * Groups records by calendar day. dateList holds each dd.MM.yyyy string once, and
     * uniqueDateList keeps the first Date seen for that day; the dates are then sorted ascending.
     * Example: records on 02.03, 01.03 and 02.03 give two days, sorted to [01.03, 02.03], and
     * currentDayIndex starts at 1. The presenter only calls this with a non-empty list, so
     * get(currentDayIndex) always has an entry.
     */
    public void showHistory(List<UserDetails> userDetails) {

        List<String> dateList = new ArrayList<>();
        List<Date> uniqueDateList = new ArrayList<>();

        DateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
        for (UserDetails user : userDetails) {
            String timeStamp = simpleDateFormat.format(user.getLocalLastTime());
            if (!dateList.contains(timeStamp)) {
                dateList.add(timeStamp);
                uniqueDateList.add(user.getLocalLastTime());
            }
        }
        Collections.sort(uniqueDateList);

        DateFormat mainSimpleDateFormat = new SimpleDateFormat("EEEE, dd MMMM yy");
        currentDayIndex = uniqueDateList.size() - 1;
        controlsLayout.setVisibility(View.VISIBLE);
        dateTextView.setText(mainSimpleDateFormat.format(uniqueDateList.get(currentDayIndex)));
        showDayRoute(userDetails, uniqueDateList.get(currentDayIndex));
        // Each arrow moves one day and redraws the map. The bounds checks stop at the first and
        // last day, so clicks there do nothing. Both handlers capture the lists from this call.
        RxView.clicks(leftImageView).subscribe(o -> {
            if (currentDayIndex > 0) {
                dateTextView.setText(mainSimpleDateFormat.format(uniqueDateList.get(--currentDayIndex)));
                showDayRoute(userDetails, uniqueDateList.get(currentDayIndex));
            }
        });

        RxView.clicks(rightImageView).subscribe(o -> {
            if (currentDayIndex < uniqueDateList.size() - 1) {
                dateTextView.setText(mainSimpleDateFormat.format(uniqueDateList.get(++currentDayIndex)));
                showDayRoute(userDetails, uniqueDateList.get(currentDayIndex));
            }
        });
    }

    /**
     * Called when the history request returns an empty list.
     */
    public void showEmptyHistoryMessage() {
        CommonUtils.showToast(
                this,
                R.string.fragment_profile_history_empty,
                App.instance,
                Toast.LENGTH_LONG);
    }

    /**
     * Shown when the first history record's name is "5".
     */
    public void showStartHistoryConfirmation(String userName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.fragment_profile_history_need_to_start_history_warning));
        // On yes, a new history is requested. A success response reloads history through
        // onHistoryStarted, an error is shown, and completion or the error posts false under key
        // 100.
        builder.setPositiveButton(R.string.yes, (dialogInterface, i) -> {
            // Starts a new history for the current user
            HistoryPresenterImpl historyPresenter = (HistoryPresenterImpl) presenter;
            // Fetched with the same arguments that loadHistory uses.
            String profileId = CommonUtils.getProfileId(true, historyPresenter.eventBus, 100);
            // This dialog is opened from loadHistory, which only runs after user is set, so user
            // is non-null on this path.
            String userId = historyPresenter.user.resultId;
            // Here the signature is computed over profileId.
            String hash = CommonUtils.sign(profileId, "YOUR_SIGNING_KEY");
            // Built from the profile id, the user id, the hash and two literal strings passed as
            // given.
            DetailedEntity entity = new DetailedEntity(profileId, userId, hash, "com.unwite.onthemap.history.month", "FREE");
            historyPresenter.api.apiService
                    .newHistory(entity)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> historyPresenter.onHistoryStarted(response),
                            error -> {
                                showError(error.getLocalizedMessage());
                                historyPresenter.stopLoading();
                            },
                            () -> historyPresenter.stopLoading()
                    );
        });
        builder.setNegativeButton(R.string.no, (dialogInterface, i) -> {
        });
        builder.setIcon(R.drawable.ic_warning);
        builder.show();
    }

    /**
     * Clears the map, then walks all records in list order. For each record whose dd.MM.yyyy day
     * matches currentDate, it adds a marker titled with the HH:mm:ss time and a two-point polyline
     * from the previous matching marker. Days are compared as formatted strings, so the time of
     * day in currentDate does not matter. Example: three matches give three markers and two line
     * segments.
     */
    public final void showDayRoute(List<UserDetails> userDetails, Date currentDate) {
        DateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
        DateFormat timeSimpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        map.clear();
        Marker previousMarker = null;
        Marker currentMarker = null;
        for (int i = 0; i < userDetails.size(); i++) {
            String timeStamp = simpleDateFormat.format(userDetails.get(i).getLocalLastTime());
            if (timeStamp.equals(simpleDateFormat.format(currentDate))) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(userDetails.get(i).getPosition());
                markerOptions.title(timeSimpleDateFormat.format(userDetails.get(i).getLocalLastTime()));
                currentMarker = map.addMarker(markerOptions);
                if (previousMarker != null) {
                    LatLng previousMarkerCoordinate = previousMarker.getPosition();
                    LatLng currentMarkerCoordinate = currentMarker.getPosition();
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.add(previousMarkerCoordinate, currentMarkerCoordinate);
                    map.addPolyline(polylineOptions);
                }
                previousMarker = currentMarker;
            }
        }

        // The camera moves to the last matching marker at zoom 17; with no match it stays where it
        // was.
        if (currentMarker != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentMarker.getPosition(), 17));
        }
    }

    /**
     * Used by both the presenter's load-error path and the start-history error path; it shows the
     * throwable's localized text as is.
     */
    public void showError(String message) {
        Toast.makeText(App.instance, message, Toast.LENGTH_LONG).show();
    }
}
