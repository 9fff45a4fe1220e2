package app.map;

import android.os.Handler;

import app.model.UserDetails;
import c.k.a.b.i.b.f_2;

import com.eldevan.map.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Does its work 100 ms after b(), on the looper of the thread that called b().
 */
public class PushLocationTask implements c.k.a.b.i.b_2.a_2 {

    public final UserDetails friend;
    public final MapFragment fragment;

    public PushLocationTask(MapFragment fragment, UserDetails friend) {
        this.fragment = fragment;
        this.friend = friend;
    }

    public void b() {
        // new Handler() binds to the calling thread's Looper, so b() must run on a thread that has
        // one.
        new Handler().postDelayed(() -> {
            f_2 marker = MapFragment.getMarkerManager(fragment).k.a(friend);
            // The friend may have no marker yet; the snackbar is still shown.
            if (marker!=null) {
                marker.d();
            }

            // A failure building or showing the snackbar is only logged.
            try {
                Snackbar snackbar = Snackbar.a(MapFragment.getRootView(fragment), fragment.a(R.string.fragment_map_location_by_push_updated, friend.getName()),
                        Snackbar.LENGTH_LONG);
                snackbar.h = 7000;
                snackbar.f();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 100L);
    }

    public void a() {

    }

}
