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
import app.network.ApiRepository;
import app.nav.BaseNavFragment;

import b.w.U;

import c.k.a.b.i.b.f_2;
import c.k.a.b.i.b.j_2;
import c.k.a.b.i.d_2;
import c.k.c.d.c_2;

import com.eldevan.map.App;
import com.eldevan.map.R;
import com.google.android.gms.maps.model.LatLng;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import outline.CryptoUtils;

public class HistoryFragment extends BaseNavFragment implements HistoryView, d_2 {

    public static final String FRAGMENT_TAG = "c.h.a.h.p.n";

    public c.k.a.b.i.b_2 map;
    public c.k.e.a.a.d_2<c.k.e.a.a.b_2> clusterManager;
    public HistoryPresenter presenter;
    public View rootView;
    public TextView dateTextView;
    public ImageView leftImageView;
    public ImageView rightImageView;
    public ConstraintLayout controlsLayout;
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
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile_history, container, false);
        // The presenter must exist before a(b_2) below runs, because that method calls
        // presenter.onEnter.
        presenter = new HistoryPresenterImpl(this);

        FrameLayout mapContainer = rootView.findViewById(R.id.fragment_profile_history_map_container);

        controlsLayout = rootView.findViewById(R.id.fragment_profile_history_controls_layout);
        dateTextView = rootView.findViewById(R.id.fragment_profile_history_date_text_view);
        leftImageView = rootView.findViewById(R.id.fragment_profile_history_left_image_view);
        rightImageView = rootView.findViewById(R.id.fragment_profile_history_right_image_view);

        c.k.a.b.i.g_2 mapFragment = new c.k.a.b.i.g_2();
        b.k.a.a_2 fragmentTransaction = (b.k.a.a_2) h().a();
        fragmentTransaction.a(R.id.fragment_profile_history_map_container, mapFragment, null);
        fragmentTransaction.a();
        // Passing this as the d_2 callback means onEnter runs from a(b_2), not from B(); A() still
        // calls onLeave.
        mapFragment.a(this);
        return rootView;
    }

    @Override
    public void setPresenter(Object presenter) {
        this.presenter = (HistoryPresenter) presenter;
    }

    @Override
    public void B() {
        I = true;
    }

    @Override
    public void A() {
        I = true;
        presenter.onLeave();
    }

    @Override
    public void a(c.k.a.b.i.b_2 googleMap) {
        // The map is stored before onEnter is called, so showDayRoute has a map once history
        // arrives.
        this.map = googleMap;
        clusterManager = new c.k.e.a.a.d_2<>(e(), map);
        map.a((c.k.a.b.i.b_2.f_2) clusterManager);
        presenter.onEnter();
    }

    /**
     * The list must not be empty: an empty list makes currentDayIndex -1 and the get call fails.
     * The presenter calls this only for non-empty responses.
     */
    public void showHistory(List<UserDetails> userDetails) {

        List<String> dateList = new ArrayList<>();
        List<Date> uniqueDateList = new ArrayList<>();

        // Entries are grouped by calendar day in the default time zone, and the first entry seen
        // for each day supplies that day's Date.
        DateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
        for (UserDetails user : userDetails) {
            String timeStamp = simpleDateFormat.format(user.getLocalLastTime());
            if (!dateList.contains(timeStamp)) {
                dateList.add(timeStamp);
                uniqueDateList.add(user.getLocalLastTime());
            }
        }
        // The dates are sorted ascending, so the last index is the latest day. For example, three
        // entries spread over two days give two dates and a starting currentDayIndex of 1.
        Collections.sort(uniqueDateList);

        DateFormat mainSimpleDateFormat = new SimpleDateFormat("EEEE, dd MMMM yy");
        currentDayIndex = uniqueDateList.size() - 1;
        controlsLayout.setVisibility(View.VISIBLE);
        dateTextView.setText(mainSimpleDateFormat.format(uniqueDateList.get(currentDayIndex)));
        showDayRoute(userDetails, uniqueDateList.get(currentDayIndex));
        // Each arrow moves by one day and keeps currentDayIndex within 0 to size - 1, so presses
        // at either end do nothing.
        c_2.a(leftImageView).subscribe(o -> {
            if (currentDayIndex > 0) {
                dateTextView.setText(mainSimpleDateFormat.format(uniqueDateList.get(--currentDayIndex)));
                showDayRoute(userDetails, uniqueDateList.get(currentDayIndex));
            }
        });

        c_2.a(rightImageView).subscribe(o -> {
            if (currentDayIndex < uniqueDateList.size() - 1) {
                dateTextView.setText(mainSimpleDateFormat.format(uniqueDateList.get(++currentDayIndex)));
                showDayRoute(userDetails, uniqueDateList.get(currentDayIndex));
            }
        });
    }

    public void showEmptyHistoryMessage() {
        CryptoUtils.showToast(
                this,
                R.string.fragment_profile_history_empty,
                App.instance,
                Toast.LENGTH_LONG);
    }

    public void showStartHistoryConfirmation(String userName) {
        b.a.a.l.a_2 dialog = new b.a.a.l.a_2(i());
        String title = a(R.string.fragment_profile_history_need_to_start_history_warning);
        dialog.a.f = title;
        // On yes, a new history is requested. A success response reloads history through
        // onAppEvent, errors are dropped, and completion posts false under key 100.
        dialog.b(R.string.yes, (dialogInterface, i) -> {
            // Starts a new history for the current user
            HistoryPresenterImpl historyPresenter = (HistoryPresenterImpl) presenter;
            String requestId = CryptoUtils.createToken(true, historyPresenter.storage, 100);
            String deviceId = historyPresenter.user.userId;
            // Here the signature is computed over requestId.
            String token = CryptoUtils.signRequest(requestId, "YOUR_SIGNING_KEY");
            ApiRepository api = historyPresenter.api;
            DetailedEntity entity = new DetailedEntity(requestId, deviceId, token, "com.unwite.onthemap.history.month", "FREE");
            api.apiService
                    .newHistory(entity)
                    .subscribeOn(f.c.g.a_2.b())
                    .observeOn(f.c.a.a.b_2.a())
                    .subscribe(response -> historyPresenter.onAppEvent(response),
                            NoOpErrorConsumer.INSTANCE,
                            () -> historyPresenter.stopLoading()
                    );
        });
        dialog.a(R.string.no, (dialogInterface, i) -> {
        });
        dialog.a.c = R.drawable.ic_warning;
        dialog.b();
    }

    /**
     * Adds a marker for every entry whose calendar day matches currentDate, in list order, and
     * joins each consecutive pair with a two-point polyline. The route therefore follows list
     * order.
     */
    public final void showDayRoute(List<UserDetails> userDetails, Date currentDate) {
        DateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
        DateFormat timeSimpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        map.a();
        f_2 previousMarker = null;
        f_2 currentMarker = null;
        for (int i = 0; i < userDetails.size(); i++) {
            String timeStamp = simpleDateFormat.format(userDetails.get(i).getLocalLastTime());
            if (timeStamp.equals(simpleDateFormat.format(currentDate))) {
                c.k.a.b.i.b.g_2 gMapMarker = new c.k.a.b.i.b.g_2();
                gMapMarker.a(userDetails.get(i).getPosition());
                gMapMarker.b_4 = timeSimpleDateFormat.format(userDetails.get(i).getLocalLastTime());
                currentMarker = map.a(gMapMarker);
                if (previousMarker != null) {
                    LatLng previousMarkerCoordinate = previousMarker.a();
                    LatLng currentMarkerCoordinate = currentMarker.a();
                    j_2 polylineOptions = new j_2();
                    LatLng[] points = {previousMarkerCoordinate, currentMarkerCoordinate};
                    polylineOptions.a.addAll(Arrays.asList(points));
                    map.a(polylineOptions);
                }
                previousMarker = currentMarker;
            }
        }

        // With no matching entry nothing more happens; otherwise the last drawn marker's position
        // is passed along with zoom 17.
        if (currentMarker != null) {
            int currentZoom = 17;
            map.a(U.a(currentMarker.a(), currentZoom));
        }
    }

    public void showError(String message) {
        Toast.makeText(App.instance, message, Toast.LENGTH_LONG).show();
    }
}
