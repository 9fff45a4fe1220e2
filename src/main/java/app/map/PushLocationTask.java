package app.map;

import android.os.Handler;

import app.model.UserDetails;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import com.eldevan.map.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Does its work 100 ms after onFinish(), on the looper of the thread that called onFinish().
 */
public class PushLocationTask implements GoogleMap.CancelableCallback {

    public final UserDetails friend;
    public final MapFragment fragment;

    public PushLocationTask(MapFragment fragment, UserDetails friend) {
        this.fragment = fragment;
        this.friend = friend;
    }

    public void onFinish() {
        // new Handler() binds to the calling thread's Looper, so onFinish() must run on a thread
        // that has one.
        new Handler().postDelayed(() -> {
            Marker marker = MapFragment.getMarkerRenderer(fragment).getMarker(friend);
            // The friend may have no marker yet; the snackbar is still shown.
            if (marker!=null) {
                marker.showInfoWindow();
            }

            // A failure building or showing the snackbar is only logged.
            try {
                Snackbar snackbar = Snackbar.make(MapFragment.getRootView(fragment), fragment.getString(R.string.fragment_map_location_by_push_updated, friend.getName()),
                        Snackbar.LENGTH_LONG);
                snackbar.setDuration(7000);
                snackbar.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 100L);
    }

    public void onCancel() {

    }

}
