package app.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.a.a.l;
import b.k.a.m;
import b.k.a.t;
import b.k.a.z;
import b.w.U;

import app.model.AppPreferences;
import app.model.FeedItem;
import app.model.MapMarker;
import app.model.UserDetails;
import app.ui.dialog.MapLongClickDialog;
import app.ui.dialog.RatingDialog;
import app.location.TrackingScheduler;
import app.nav.BaseNavFragment;
import c.h.a.i.ImageUtils;
import app.network.RxUtils;
import app.map.markers.MarkerRenderer;
import c.k.a.b.i.a.q;
import c.k.a.b.i.b.f_2;
import c.k.a.b.i.d_2;
import c.k.a.b.i.g_2;
import c.k.c.d.c_2;

import com.eldevan.map.App;
import com.eldevan.map.R;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.material.snackbar.Snackbar;

import java.net.URLEncoder;
import java.util.List;

/**
 * Hosts the map, its overlay buttons and the friends strip. Takes the map-ready callback,
 * permission results and marker callbacks.
 */
public class MapFragment extends BaseNavFragment implements MapViewContract, d_2, c.k.a.b.i.b_2.d_2 {

    public static final String TAG = "c.h.a.h.k.N";

    public View rootView;
    public FrameLayout mapContainer;
    public ImageView zoomInButton;
    public ImageView zoomOutButton;
    public ImageView centerButton;
    public ConstraintLayout friendsLayout;

    public FloatingActionButton addPlaceButton;
    public FloatingActionButton shareLocationButton;
    public FloatingActionButton inviteFriendButton;
    public FloatingActionButton findButton;
    public RecyclerView friendsRecyclerView;
    public UserThumbnailAdapter friendsAdapter;

    public c.k.a.b.i.b_2 googleMap;
    public c.k.e.a.a.d_2<c.k.e.a.a.b_2> clusterManager;
    public MarkerRenderer markerManager;

    public f_2 lastLocationMarker;
    public f_2 userMarker;

    /**
     * While true, tapping a friend shows a notice instead of requesting a location; resetPushFlag
     * clears it.
     */
    public boolean pushBlocked = false;

    public MapView mapPresenter;

    public static MarkerRenderer getMarkerManager(MapFragment fragment) {
        return fragment.markerManager;
    }

    public static View getRootView(MapFragment fragment) {
        return fragment.rootView;
    }

    public static MapView getPresenter(MapFragment fragment) {
        return fragment.mapPresenter;
    }

    @Override
    public int getTitleResId() {
        return R.string.fragment_map_title;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Clears the dim overlay and notifies the presenter; A() applies gray300 and calls onLeave.
     */
    @Override
    public void B() {
        mapContainer.setForeground(new ColorDrawable(p().getColor(android.R.color.transparent)));
        I = true;
        mapPresenter.onEnter();
    }

    @Override
    public void A() {
        mapContainer.setForeground(new ColorDrawable(p().getColor(R.color.gray300)));
        I = true;
        mapPresenter.onLeave();
    }

    public void requestLocationPermission() {
        // Both location permissions are required. Otherwise both are requested with code 1001,
        // which a(int, String[], int[]) checks.
        if (b.h.b.a_2.a(i(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && b.h.b.a_2.a(i(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) i().getSystemService(Context.LOCATION_SERVICE);
            // A disabled GPS only prompts; the presenter and tracking still start, because the
            // dialog does not block.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                l.a_2 builder = new l.a_2(i());

                String message = a(R.string.fragment_map_gps_disabled_warning);
                builder.a.f = message;

                String message2 = a(R.string.fragment_map_gps_disabled_are_you_sure);
                builder.a.h = message2;

                builder.b(R.string.fragment_map_gps_disabled_ok, (dialogInterface, i) -> {
                    a(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                });
                builder.a(R.string.fragment_map_gps_disabled_cancel, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });

                builder.a.c = R.drawable.ic_warning;

                builder.b();
            }
            ((MapPresenter) mapPresenter).onLocationPermissionGranted();
            TrackingScheduler.schedule(App.instance);
        } else {
            a(new String[] {
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION },
                            1001);
        }
    }

    public void resetPushFlag() {
        ((MapPresenter) mapPresenter).eventBus.post(100, false);
        pushBlocked = false;
    }

    public void setFriendsLayoutVisible(boolean visible) {
        friendsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setValue(MapView value) {
        mapPresenter = value;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_map, container, false);
        mapContainer = rootView.findViewById(R.id.fragment_map_container);

        zoomInButton = rootView.findViewById(R.id.fragment_map_zoom_in_button);
        // Each zoom click also calls clusterManager.c(), even when no map is ready yet.
        c_2.a(zoomInButton).subscribe(event -> {
            if (googleMap != null) {
                c.k.a.b.i.a_2 cameraUpdate;
                try {
                    // camera update from the factory delegate, transaction 1 zooms in
                    c.k.a.b.g.f.a_2 delegate = (q) U.f();
                    Parcel parcel = delegate.a(1, delegate.f());
                    c.k.a.b.e.b_2 wrapper = c.k.a.b.e.b_2.a_2.a(parcel.readStrongBinder());
                    // Recycled right after reading the binder; the parcel is not used again.
                    parcel.recycle();
                    cameraUpdate = new c.k.a.b.i.a_2(wrapper);
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                googleMap.a(cameraUpdate);
            }
            if (clusterManager != null) {
                clusterManager.c();
            }
        });
        zoomOutButton = rootView.findViewById(R.id.fragment_map_zoom_out_button);
        c_2.a(zoomOutButton).subscribe(event -> {
            if (googleMap != null) {
                c.k.a.b.i.a_2 cameraUpdate;
                try {
                    // camera update from the factory delegate, transaction 2 zooms out
                    c.k.a.b.g.f.a_2 delegate = (q) U.f();
                    Parcel parcel = delegate.a(2, delegate.f());
                    c.k.a.b.e.b_2 wrapper = c.k.a.b.e.b_2.a_2.a(parcel.readStrongBinder());
                    parcel.recycle();
                    cameraUpdate = new c.k.a.b.i.a_2(wrapper);
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                googleMap.a(cameraUpdate);
            }
            if (clusterManager != null) {
                clusterManager.c();
            }
        });
        centerButton = rootView.findViewById(R.id.fragment_map_center_position_button);
        c_2.a(centerButton).subscribe(event -> {
            if (googleMap != null) {
                // The live user marker takes precedence over the stored last location; with
                // neither, the camera does not move.
                if (userMarker != null) {
                    googleMap.a(U.a(userMarker.a()));
                } else if (lastLocationMarker != null) {
                    googleMap.a(U.a(lastLocationMarker.a()));
                }
            }
        });
        addPlaceButton = rootView.findViewById(R.id.fragment_map_add_place_button);
        c_2.a(addPlaceButton).subscribe(event -> {
            // Same precedence as centring; with no marker at all nothing is posted.
            if (userMarker != null) {
                ((MapPresenter) mapPresenter).postLocation(userMarker.a());
            } else if (lastLocationMarker != null) {
                ((MapPresenter) mapPresenter).postLocation(lastLocationMarker.a());
            }
        });
        shareLocationButton = rootView.findViewById(R.id.fragment_map_share_location_button);
        c_2.a(shareLocationButton).subscribe(event -> {
            LatLng position = null;
            if (userMarker != null) {
                position = userMarker.a();
            } else if (lastLocationMarker != null) {
                position = lastLocationMarker.a();
            } else {
                // No position at all: nothing is shared.
                return;
            }
            LatLng mapPosition = position;
            // %f follows the default locale, so some locales write 55,123456; replacing every
            // comma gives 55.123456. URLEncoder writes commas in the name as %2C, so the name is
            // unaffected.
            String linkToAbonent = String.format("http://mapshare.example/showpoint.aspx?id=%s&name=%s&x=%f&y=%f&text=%s", AppPreferences.getProfileId(),
                    URLEncoder.encode(AppPreferences.getProfileName()), mapPosition.a, mapPosition.b_4, "Hello").replace(",", ".");
            ImageUtils.shareText(i(), a(R.string.share_map_point, linkToAbonent));
        });
        inviteFriendButton = rootView.findViewById(R.id.fragment_map_invite_friend_button);
        c_2.a(inviteFriendButton).subscribe(event -> {
            ((MapPresenter) mapPresenter).eventBus.post(209, null);
        });
        findButton = rootView.findViewById(R.id.fragment_map_find_button);
        c_2.a(findButton).subscribe(event -> {
            ((MapPresenter) mapPresenter).eventBus.post(207, null);
        });

        friendsLayout = rootView.findViewById(R.id.fragment_map_friends_layout);
        friendsLayout.setVisibility(View.VISIBLE);
        friendsRecyclerView = rootView.findViewById(R.id.fragment_map_friends_recycler_view);
        // Horizontal, not reversed.
        LinearLayoutManager llm = new LinearLayoutManager(i(), LinearLayoutManager.HORIZONTAL, false);
        friendsRecyclerView.setLayoutManager(llm);

        // add the map fragment into fragment_map_container, centred on the last location if known
        LatLng lastLocation = AppPreferences.getLastLocation();
        g_2 mapFragment;
        if (lastLocation != null) {
            // Zoom 17, no tilt, bearing 0.
            CameraPosition position = new CameraPosition(lastLocation, 17f, 0f, 0f);
            GoogleMapOptions options = new GoogleMapOptions();
            options.d = position;
            mapFragment = new g_2();
            Bundle arguments = new Bundle();
            arguments.putParcelable("MapOptions", options);
            // Arguments are refused with IllegalStateException once the fragment is active and its
            // manager has saved state.
            if (mapFragment.g_3 >= 0) {
                t fragmentManager = mapFragment.t_2;
                if (fragmentManager != null && fragmentManager.c()) {
                    throw new IllegalStateException("Fragment already active and state has been saved");
                }
            }
            mapFragment.i = arguments;
        } else {
            mapFragment = new g_2();
        }
        b.k.a.a_2 transaction = (b.k.a.a_2) h().a();
        transaction.a(R.id.fragment_map_container, mapFragment, null);
        transaction.a();
        mapFragment.a(this);

        // Replaces any presenter set earlier through setValue.
        mapPresenter = new MapPresenter(this);

        return rootView;
    }

    @Override
    public void a(int i, String[] strings, int[] ints) {
        // 1001 is the request code used in requestLocationPermission.
        if (i == 1001) {
            boolean permissionsGranted = false;
            // An empty result array leaves the flag false, so nothing starts.
            for (int item : ints) {
                permissionsGranted |= item == PackageManager.PERMISSION_GRANTED;
            }
            if (permissionsGranted) {
                ((MapPresenter) mapPresenter).onLocationPermissionGranted();
                TrackingScheduler.schedule(App.instance);
            }
        }
    }

    @Override
    public void a(c.k.a.b.i.b_2 googleMap) {
        this.googleMap = googleMap;

        LatLng lastLocation = AppPreferences.getLastLocation();
        // The last-location marker exists only when a location was stored.
        if (lastLocation != null) {
            c.k.a.b.i.b.a_2 icon = U.a(R.drawable.ic_last_location);
            c.k.a.b.i.b.g_2 markerOptions = new c.k.a.b.i.b.g_2();
            markerOptions.a(lastLocation);
            markerOptions.d = icon;
            // Anchors the icon's centre on the point.
            markerOptions.a(0.5f, 0.5f);
            lastLocationMarker = this.googleMap.a(markerOptions);
        }

        // Opens MapLongClickDialog at the pressed position.
        googleMap.a((c.k.a.b.i.b_2.e_2) this::addPlaceDialog);

        clusterManager = new c.k.e.a.a.d_2<>(e(), googleMap);
        markerManager = new MarkerRenderer(e(), googleMap, clusterManager);

        // replace the cluster manager's renderer by the marker renderer
        ((c.k.e.a.a.b.f_2) clusterManager.f).a((c.k.e.a.a.d_2.b_2) null);
        ((c.k.e.a.a.b.f_2) clusterManager.f).a((c.k.e.a.a.d_2.d_3) null);
        clusterManager.c_4.a();
        clusterManager.b.a();
        c.k.e.a.a.d_2 rendererManager = ((c.k.e.a.a.b.f_2) clusterManager.f).f;
        rendererManager.b.c = null;
        rendererManager.c_4.c = null;
        clusterManager.f = markerManager;
        ((c.k.e.a.a.b.f_2) clusterManager.f).a();
        ((c.k.e.a.a.b.f_2) clusterManager.f).a((c.k.e.a.a.d_2.b_2) null);
        ((c.k.e.a.a.b.f_2) clusterManager.f).a((c.k.e.a.a.d_2.c_2) null);
        ((c.k.e.a.a.b.f_2) clusterManager.f).a((c.k.e.a.a.d_2.d_3) null);
        ((c.k.e.a.a.b.f_2) clusterManager.f).a((c.k.e.a.a.d_2.e_2) null);
        // Runs once the new renderer is in place.
        clusterManager.c();

        googleMap.a((c.k.a.b.i.b_2.f_2) clusterManager);
        // clusterManager.c() runs each time the map fires this callback.
        googleMap.a(() -> clusterManager.c());
        googleMap.a(this);
        googleMap.d().a(false);

        // Shares markerManager, so info windows and clicks resolve the same item for a marker.
        MarkerInfoWindowAdapter windowAdapter = new MarkerInfoWindowAdapter(markerManager);
        googleMap.a(windowAdapter);
    }

    @Override
    public void a(f_2 marker) {
        c.k.e.a.a.b_2 item = markerManager.k.b.get(marker);
        // Only UserDetails items that are friends lead to a location request.
        if (!(item instanceof MapMarker) && item instanceof UserDetails) {
            UserDetails user = (UserDetails) item;
            if (user.isFriend()) {
                marker.b();
                // When blocked, the notice is shown and no request is sent.
                if (pushBlocked) {
                    try {
                        Snackbar snackbar = Snackbar.a(rootView, a(R.string.fragment_map_location_by_push_is_not_available), Snackbar.LENGTH_LONG);
                        snackbar.h = 7000;
                        snackbar.f();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // ask for the friend's location by push
                MapPresenter presenter = (MapPresenter) mapPresenter;
                String token = c.a.a.a.a_2.a(true, presenter.eventBus, 100);
                String userId = user.id;
                String signature = c.a.a.a.a_2.b(userId, "SIGNING_SALT_PLACEHOLDER");
                // Both the result and the error go to the presenter.
                presenter.repository.api.getLocationByPush(userId, token, signature).compose(RxUtils.applySchedulers())
                        .subscribe(result -> presenter.onPushLocationResult(result), error -> presenter.onPushLocationError(error));
            }
        }
    }

    public final void addPlaceDialog(LatLng latLngPosition) {
        MapLongClickDialog dialog = new MapLongClickDialog();
        dialog.listener = new AddPlaceListener(this, dialog, latLngPosition);
        m fragmentManager = t_2;
        String tag = MapLongClickDialog.TAG;
        dialog.fa = false;
        dialog.ga = true;
        z transaction = fragmentManager.a();
        transaction.a(dialog, tag);
        transaction.a();
    }

    /**
     * Rebuilds the adapter on every call. Friends are re-added to the cluster manager only when
     * the map state below is non-null.
     */
    public void setFriends(List<UserDetails> users) {
        if (clusterManager != null) {
            clusterManager.b();
        }

        friendsAdapter = new UserThumbnailAdapter(users);

        friendsAdapter.listener = marker -> {
            if (googleMap != null) {
                // Zoom 17 matches the initial camera.
                googleMap.a(U.a(marker.getPosition(), 17.0F));

                f_2 markerConsumer = markerManager.k.a(marker);
                // The friend may have no marker yet.
                if (markerConsumer != null) {
                    markerConsumer.d();
                }
            }
        };
        friendsRecyclerView.setAdapter(friendsAdapter);

        // If this is null, the list still updates but no friend is added to the map.
        if (googleMap.c().a().e == null ) {
            return;
        }
        for (UserDetails friend : users) {
            clusterManager.a(friend);
        }
        if (clusterManager != null) {
            clusterManager.c();
        }
    }

    /**
     * The listener gets the same dialog and info, so it can dismiss the dialog and put the user id
     * in the mail.
     */
    public void loadRateMailDialog(FeedItem info) {
        RatingDialog dialog = new RatingDialog();
        dialog.info = info;
        dialog.listener = new MailDialogListener(this, dialog, info);
        dialog.a(t_2, RatingDialog.TAG);
    }
}
