/*
 * Hosts a Google map in a child SupportMapFragment and connects its buttons, the horizontal
 * friends strip and marker clustering to a MapPresenter. onCreateView finds the views, subscribes
 * the click handlers, adds the map fragment and creates the presenter. onMapReady later stores the
 * GoogleMap and builds the ClusterManager and MarkerRenderer, so those fields are null until the
 * map is ready. The position that is centred, posted or shared comes from userMarker, and from
 * lastLocationMarker when userMarker is null. Many handlers cast mapPresenter to MapPresenter to
 * reach its event bus and API, so the presenter must be of that class.
 */
package app.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.model.AppPreferences;
import app.model.FeedItem;
import app.model.MapMarker;
import app.model.UserDetails;
import app.ui.dialog.MapLongClickDialog;
import app.ui.dialog.RatingDialog;
import app.location.TrackingScheduler;
import app.nav.BaseNavFragment;
import app.util.AppUtils;
import app.network.SchedulerTransformers;
import app.map.markers.MarkerRenderer;
import common.util.CommonUtils;

import com.eldevan.map.App;
import com.eldevan.map.R;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.jakewharton.rxbinding2.view.RxView;

import java.net.URLEncoder;
import java.util.List;

public class MapFragment extends BaseNavFragment implements MapViewContract, OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    /**
     * Returned by getTitle as this fragment's title string; getTitleResId gives the separate
     * string resource.
     */
    public static final String TAG = "c.h.a.h.k.N";

    /**
     * Inflated in onCreateView and used as the Snackbar anchor, both here and by PushLocationTask
     * through getRootView.
     */
    public View rootView;
    /**
     * Container for the child map fragment; onResume and onPause swap its foreground between
     * transparent and gray300.
     */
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
    /**
     * Replaced by a new adapter on every setFriends call.
     */
    public UserThumbnailAdapter friendsAdapter;

    /**
     * Null until onMapReady; handlers that move the camera check it first.
     */
    public GoogleMap googleMap;
    /**
     * Created in onMapReady. It holds the friend items added by setFriends and is re-clustered on
     * zoom clicks and on camera idle.
     */
    public ClusterManager<ClusterItem> clusterManager;
    /**
     * Maps each marker to its cluster item and back. MarkerInfoWindowAdapter, onInfoWindowClick,
     * the friend list and PushLocationTask all use this one instance.
     */
    public MarkerRenderer markerRenderer;

    /**
     * Drawn in onMapReady from the stored last location. It is the fallback position whenever
     * userMarker is null.
     */
    public Marker lastLocationMarker;
    /**
     * Reset to null in onMapReady. When set, it is the preferred position for the centre,
     * add-place and share buttons.
     */
    public Marker userMarker;

    /**
     * While true, clicking a friend's info window shows a snackbar instead of requesting that
     * friend's location by push; resetPushFlag sets it back to false.
     */
    public boolean pushBlocked = false;

    public MapPresenterContract mapPresenter;

    /**
     * Static accessor that PushLocationTask uses to find a friend's marker; it returns null before
     * onMapReady.
     */
    public static MarkerRenderer getMarkerRenderer(MapFragment fragment) {
        return fragment.markerRenderer;
    }

    public static View getRootView(MapFragment fragment) {
        return fragment.rootView;
    }

    public static MapPresenterContract getPresenter(MapFragment fragment) {
        return fragment.mapPresenter;
    }

    @Override
    public int getTitleResId() {
        return R.string.fragment_map_title;
    }

    @Override
    public String getTitle() {
        return TAG;
    }

    /**
     * Clears the dim overlay and notifies the presenter; onPause applies gray300 and calls onLeave.
     */
    @Override
    public void onResume() {
        mapContainer.setForeground(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        super.onResume();
        mapPresenter.onEnter();
    }

    @Override
    public void onPause() {
        mapContainer.setForeground(new ColorDrawable(getResources().getColor(R.color.gray300)));
        super.onPause();
        mapPresenter.onLeave();
    }

    public void requestLocationPermission() {
        // Both location permissions are required. Otherwise both are requested with code 1001,
        // which onRequestPermissionsResult checks.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Only the GPS provider is checked. When it is off, a warning dialog offers the system
            // location settings, but the presenter call and tracking service below still run
            // whatever the user picks.
            LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                builder.setTitle(getString(R.string.fragment_map_gps_disabled_warning));

                builder.setMessage(getString(R.string.fragment_map_gps_disabled_are_you_sure));

                builder.setPositiveButton(R.string.fragment_map_gps_disabled_ok, (dialogInterface, i) -> {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                });
                builder.setNegativeButton(R.string.fragment_map_gps_disabled_cancel, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });

                builder.setIcon(R.drawable.ic_warning);

                builder.show();
            }
            ((MapPresenter) mapPresenter).onLocationPermissionGranted();
            TrackingScheduler.startLocalService(App.instance);
        } else {
            // Fragment.requestPermissions routes the answer back to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(new String[] {
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION },
                            1001);
        }
    }

    /**
     * Posts false under event code 100, the same code passed to CommonUtils.getProfileId in
     * onInfoWindowClick, and then clears the local flag.
     */
    public void resetPushFlag() {
        ((MapPresenter) mapPresenter).eventBus.post(100, false);
        pushBlocked = false;
    }

    public void setFriendsLayoutVisible(boolean visible) {
        friendsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void accept(MapPresenterContract value) {
        mapPresenter = value;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_map, container, false);
        mapContainer = rootView.findViewById(R.id.fragment_map_container);

        zoomInButton = rootView.findViewById(R.id.fragment_map_zoom_in_button);
        // Each zoom click also calls clusterManager.cluster(), even when no map is ready yet.
        RxView.clicks(zoomInButton).subscribe(event -> {
            if (googleMap != null) {
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
            }
            if (clusterManager != null) {
                clusterManager.cluster();
            }
        });
        zoomOutButton = rootView.findViewById(R.id.fragment_map_zoom_out_button);
        RxView.clicks(zoomOutButton).subscribe(event -> {
            if (googleMap != null) {
                googleMap.animateCamera(CameraUpdateFactory.zoomOut());
            }
            if (clusterManager != null) {
                clusterManager.cluster();
            }
        });
        centerButton = rootView.findViewById(R.id.fragment_map_center_position_button);
        // Does nothing unless the map is ready and at least one of the two markers exists.
        RxView.clicks(centerButton).subscribe(event -> {
            if (googleMap != null) {
                if (userMarker != null) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLng(userMarker.getPosition()));
                } else if (lastLocationMarker != null) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLng(lastLocationMarker.getPosition()));
                }
            }
        });
        addPlaceButton = rootView.findViewById(R.id.fragment_map_add_place_button);
        // Needs no map, only a marker. If neither userMarker nor lastLocationMarker exists,
        // nothing is posted.
        RxView.clicks(addPlaceButton).subscribe(event -> {
            if (userMarker != null) {
                ((MapPresenter) mapPresenter).postLocation(userMarker.getPosition());
            } else if (lastLocationMarker != null) {
                ((MapPresenter) mapPresenter).postLocation(lastLocationMarker.getPosition());
            }
        });
        shareLocationButton = rootView.findViewById(R.id.fragment_map_share_location_button);
        RxView.clicks(shareLocationButton).subscribe(event -> {
            LatLng position = null;
            if (userMarker != null) {
                position = userMarker.getPosition();
            } else if (lastLocationMarker != null) {
                position = lastLocationMarker.getPosition();
            } else {
                return;
            }
            // %f formats with the default locale and six decimals, so a comma-decimal locale turns
            // latitude 55.75 into 55,750000. The replace call turns that into 55.750000. The name
            // is URL-encoded first.
            String linkToAbonent = String.format("http://mapshare.example/showpoint.aspx?id=%s&name=%s&x=%f&y=%f&text=%s", AppPreferences.getProfileId(),
                    URLEncoder.encode(AppPreferences.getProfileName()), position.latitude, position.longitude, "Hello").replace(",", ".");
            AppUtils.shareText(getContext(), getString(R.string.share_map_point, linkToAbonent));
        });
        inviteFriendButton = rootView.findViewById(R.id.fragment_map_invite_friend_button);
        // This button and the find button below only post an event code with a null payload to the
        // presenter's bus; what follows depends on its subscribers.
        RxView.clicks(inviteFriendButton).subscribe(event -> {
            ((MapPresenter) mapPresenter).eventBus.post(209, null);
        });
        findButton = rootView.findViewById(R.id.fragment_map_find_button);
        RxView.clicks(findButton).subscribe(event -> {
            ((MapPresenter) mapPresenter).eventBus.post(207, null);
        });

        friendsLayout = rootView.findViewById(R.id.fragment_map_friends_layout);
        friendsLayout.setVisibility(View.VISIBLE);
        friendsRecyclerView = rootView.findViewById(R.id.fragment_map_friends_recycler_view);
        friendsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // add the map fragment into fragment_map_container, centred on the last location if known
        LatLng lastLocation = AppPreferences.getLastLocation();
        SupportMapFragment mapFragment;
        if (lastLocation != null) {
            // Opens at zoom 17 with no tilt and no bearing, centred on the stored location.
            CameraPosition position = new CameraPosition(lastLocation, 17f, 0f, 0f);
            mapFragment = SupportMapFragment.newInstance(new GoogleMapOptions().camera(position));
        } else {
            // With no stored location, the map starts at its default camera.
            mapFragment = new SupportMapFragment();
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_map_container, mapFragment, null);
        // commit is asynchronous, and getMapAsync delivers onMapReady later, so googleMap stays
        // null for a while after this method returns.
        transaction.commit();
        mapFragment.getMapAsync(this);

        // Replaces any presenter set earlier through accept.
        mapPresenter = new MapPresenter(this);

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1001) {
            // An empty result array leaves the flag false, so nothing starts; both must be granted.
            boolean permissionsGranted = grantResults.length > 0;
            for (int result : grantResults) {
                permissionsGranted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (permissionsGranted) {
                ((MapPresenter) mapPresenter).onLocationPermissionGranted();
                TrackingScheduler.startLocalService(App.instance);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // A new map holds none of the old map's markers: the next fix draws the own marker on it.
        userMarker = null;

        // The last-location marker is drawn directly on the map. It is not a cluster item, so
        // clearItems in setFriends leaves it in place.
        LatLng lastLocation = AppPreferences.getLastLocation();
        if (lastLocation != null) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_last_location);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(lastLocation);
            markerOptions.icon(icon);
            // The 0.5, 0.5 anchor centres the icon on the position instead of placing its bottom
            // edge there.
            markerOptions.anchor(0.5f, 0.5f);
            lastLocationMarker = this.googleMap.addMarker(markerOptions);
        }

        // A long press opens the add-place dialog with the pressed position.
        googleMap.setOnMapLongClickListener(this::addPlaceDialog);

        clusterManager = new ClusterManager<>(getActivity(), googleMap);
        markerRenderer = new MarkerRenderer(getActivity(), googleMap, clusterManager);

        // replace the cluster manager's renderer by the marker renderer
        clusterManager.setRenderer(markerRenderer);

        // Marker clicks go to the cluster manager, which handles cluster and item markers.
        googleMap.setOnMarkerClickListener(clusterManager);
        // clusterManager.cluster() runs each time the map fires this callback.
        googleMap.setOnCameraIdleListener(() -> clusterManager.cluster());
        // Info-window clicks arrive at onInfoWindowClick below.
        googleMap.setOnInfoWindowClickListener(this);
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        // Shares markerRenderer, so info windows and clicks resolve the same item for a marker.
        googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(markerRenderer));
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Only markers whose item is a friend UserDetails do anything here. Other users, MapMarker
        // events and markers with no item are ignored.
        ClusterItem item = markerRenderer.getClusterItem(marker);
        if (!(item instanceof MapMarker) && item instanceof UserDetails) {
            UserDetails user = (UserDetails) item;
            if (user.isFriend()) {
                // The window is hidden before either outcome: the blocked snackbar or a push
                // request.
                marker.hideInfoWindow();
                if (pushBlocked) {
                    try {
                        Snackbar snackbar = Snackbar.make(rootView, getString(R.string.fragment_map_location_by_push_is_not_available), Snackbar.LENGTH_LONG);
                        // setDuration overrides LENGTH_LONG with 7000 ms.
                        snackbar.setDuration(7000);
                        snackbar.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // ask for the friend's location by push
                MapPresenter presenter = (MapPresenter) mapPresenter;
                // The token comes from CommonUtils.getProfileId with the presenter's event bus and
                // code 100. The signature is computed over the friend's id only.
                String token = CommonUtils.getProfileId(true, presenter.eventBus, 100);
                String userId = user.resultId;
                String signature = CommonUtils.sign(userId, "SIGNING_SALT_PLACEHOLDER");
                // applySchedulers sets the threads for the call. A result goes to
                // presenter.onPushReceived and an error goes to presenter.onLoadError.
                presenter.api.apiService.getLocationByPush(userId, token, signature).compose(SchedulerTransformers.applySchedulers())
                        .subscribe(result -> presenter.onPushReceived(result), error -> presenter.onLoadError(error));
            }
        }
    }

    /**
     * Each long press builds a new dialog. The listener is set before show so the dialog has it
     * when it appears.
     */
    public final void addPlaceDialog(LatLng latLngPosition) {
        MapLongClickDialog dialog = new MapLongClickDialog();
        dialog.listener = new AddPlaceListener(this, dialog, latLngPosition);
        dialog.show(getFragmentManager(), MapLongClickDialog.TAG);
    }

    public void setFriends(List<UserDetails> users) {
        if (clusterManager != null) {
            // Existing items are cleared first so repeated calls don't add duplicates; with no map
            // yet there is nothing to clear.
            clusterManager.clearItems();
        }

        friendsAdapter = new UserThumbnailAdapter(users);

        // Tapping a thumbnail zooms to the friend at zoom 17 and opens their info window if the
        // renderer has a marker for them. markerRenderer is set in the same onMapReady call as
        // googleMap, so it is non-null inside this check.
        friendsAdapter.listener = user -> {
            if (googleMap != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(user.getPosition(), 17.0F));

                Marker marker = markerRenderer.getMarker(user);
                if (marker != null) {
                    marker.showInfoWindow();
                }
            }
        };
        friendsRecyclerView.setAdapter(friendsAdapter);

        // Without a map or its bounds, the list still updates but no friend is added to the map.
        if (googleMap == null || googleMap.getProjection().getVisibleRegion().latLngBounds == null ) {
            return;
        }
        // Each friend becomes a cluster item. The renderer then draws them after cluster() runs.
        for (UserDetails friend : users) {
            clusterManager.addItem(friend);
        }
        if (clusterManager != null) {
            clusterManager.cluster();
        }
    }

    /**
     * Opens a rating dialog for the feed item. MapRatingListener gets this fragment, the dialog
     * and the item.
     */
    public void loadRateMailDialog(FeedItem info) {
        RatingDialog dialog = new RatingDialog();
        dialog.info = info;
        dialog.listener = new MapRatingListener(this, dialog, info);
        dialog.show(getFragmentManager(), RatingDialog.TAG);
    }
}
