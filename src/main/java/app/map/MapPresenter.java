/*
 * Drives the map screen through event-bus handlers and API calls, and writes the results straight
 * into the MapFragment that its view must be. onEnter registers handlers for bus types 403, 406,
 * 407 and 405, fetches a user alert and asks for location permission. onLeave drops every handler
 * registered under this presenter. Friends with a usable position are kept in users and handed to
 * the fragment. The user's places are kept in places and pushed into the fragment's cluster
 * manager. Each finished or failed request posts false under type 100.
 */
package app.map;

import android.location.Location;
import android.os.Handler;

import common.util.CommonUtils;
import app.model.ApiResponse;
import app.model.NotificationRecord;
import app.model.UserDetails;
import app.model.event.Event;
import app.events.RxEventBus;
import app.network.ApiRepository;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import com.eldevan.map.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class MapPresenter implements MapPresenterContract {
    /**
     * Must be a MapFragment, because every handler casts it to one.
     */
    public MapViewContract view;
    public RxEventBus eventBus;
    public ApiRepository api;
    /**
     * Holds the result of the last getMyPlaces call, replaced whole on each load.
     */
    public List<Event> places = new ArrayList<>();
    /**
     * Holds the friends with non-zero coordinates from the last friends load, replaced whole and
     * never appended.
     */
    public List<UserDetails> users = new ArrayList<>();


    /**
     * Only takes the shared bus and repository singletons; nothing is subscribed until onEnter.
     */
    public MapPresenter(MapViewContract view) {
        this.view = view;
        this.eventBus = RxEventBus.getInstance();
        this.api = ApiRepository.getInstance();
    }

    @Override
    public void onEnter() {
        // Hands this presenter to the view before any handler is registered.
        view.accept(this);
        // Each location fix moves the own-position marker. The first fix creates the marker,
        // removes any last-location marker and moves the camera.
        eventBus.subscribe(403, this, object -> {
            Location location = (Location) object;
            MapFragment fragment = (MapFragment) view;
            // Fixes that arrive before the map exists, and null payloads, are dropped rather than
            // queued.
            if (fragment.googleMap != null && location != null) {
                LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
                Marker myLocationMarker = fragment.userMarker;
                if (myLocationMarker == null) {
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location);
                    MarkerOptions options = new MarkerOptions();
                    options.position(position);
                    options.icon(icon);
                    // Anchor 0.5, 0.5 centres the icon on the fix instead of pinning its bottom
                    // edge there.
                    options.anchor(0.5F, 0.5F);
                    fragment.userMarker = fragment.googleMap.addMarker(options);
                    Marker lastLocationMarker = fragment.lastLocationMarker;
                    // With a last-location marker showing, the camera pans and keeps its zoom;
                    // without one it zooms to level 17 on the fix.
                    if (lastLocationMarker != null) {
                        lastLocationMarker.remove();
                        fragment.lastLocationMarker = null;
                        fragment.googleMap.animateCamera(CameraUpdateFactory.newLatLng(position));
                    } else {
                        fragment.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 17.0F));
                    }
                } else {
                    // Later fixes only move the existing marker and leave the camera where it is.
                    myLocationMarker.setPosition(position);
                }
            }
        });

        eventBus.subscribeLast(406, this, object -> {
            ((MapFragment) view).requestLocationPermission();
        });

        // Id 1 hides the friends layout and loads the user's places into clusters; 0 and any other
        // id show friends and reload them.
        eventBus.subscribeLast(407, this, object -> {
            int id = (int) object;
            switch (id) {
                case 0:
                    ((MapFragment) view).setFriendsLayoutVisible(true);
                    loadUsers();
                    break;
                case 1:
                    ((MapFragment) view).setFriendsLayoutVisible(false);
                    // The bus and type 100 are passed along; 100 is also the type every handler
                    // here posts false to when it finishes.
                    String profileId = CommonUtils.getProfileId(true, eventBus, 100);
                    String authHash = CommonUtils.sign(profileId, "YOUR_API_SALT");
                    api.getMyPlaces(profileId, authHash)
                            .subscribe(events -> {
                                // Replacing rather than merging means a repeated load does not
                                // duplicate markers.
                                places.clear();
                                places.addAll(events);
                                MapFragment fragment = (MapFragment) view;
                                ClusterManager<ClusterItem> clusterManager = fragment.clusterManager;
                                if (clusterManager != null) {
                                    // Old items are cleared first, so an empty result leaves no
                                    // markers behind.
                                    clusterManager.clearItems();
                                }
                                // only fill the clusters once the map has visible bounds
                                if (fragment.googleMap.getProjection().getVisibleRegion().latLngBounds != null) {
                                    for (Event event : places) {
                                        fragment.clusterManager.addItem(event);
                                    }
                                    ClusterManager<ClusterItem> filledClusterManager = fragment.clusterManager;
                                    if (filledClusterManager != null) {
                                        // cluster() runs once after all items are added, not once
                                        // per item.
                                        filledClusterManager.cluster();
                                    }
                                }
                            }, throwable -> {
                                throwable.getLocalizedMessage();
                                // On failure the clusters are emptied so stale places do not stay
                                // on the map.
                                ClusterManager<ClusterItem> clusterManager = ((MapFragment) view).clusterManager;
                                if (clusterManager != null) {
                                    clusterManager.clearItems();
                                }
                                eventBus.post(100, false);
                            }, () -> {
                                eventBus.post(100, false);
                            });
                    break;

                default:
                    ((MapFragment) view).setFriendsLayoutVisible(true);
                    loadUsers();
                    break;
            }
        });
        // Type 405 carries a NotificationRecord. Friends are reloaded, and the first friend whose
        // resultId equals the record's recordId gets the camera zoomed to level 17, with a
        // PushLocationTask as the animation callback.
        eventBus.subscribe(405, this, object -> {
            String profileId = CommonUtils.getProfileId(true, eventBus, 100);
            String authHash = CommonUtils.sign(profileId, "YOUR_API_SALT");
            api.getFriends(profileId, authHash)
                    .subscribe(allUsers -> {
                        List<UserDetails> localUsers = new ArrayList<>();
                        for (UserDetails user : allUsers) {
                            // A friend with latitude or longitude exactly 0 counts as having no
                            // position; for example, (0, 31.2) is dropped.
                            if (user.getPosition().latitude != 0 && user.getPosition().longitude != 0) {
                                localUsers.add(user);
                            }
                        }
                        users.clear();
                        users.addAll(localUsers);
                        ((MapFragment) view).setFriends(localUsers);
                        NotificationRecord record = (NotificationRecord) object;
                        for (UserDetails user : users) {
                            if (user.resultId.equals(record.recordId)) {
                                MapFragment fragment = (MapFragment) view;
                                // pushBlocked is cleared before the camera moves; onPushReceived
                                // sets it again.
                                fragment.pushBlocked = false;
                                fragment.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(user.getPosition(), 17.0F), new PushLocationTask(fragment, user));
                                break;
                            }
                        }
                        eventBus.post(100, false);
                    }, throwable -> eventBus.post(100, false));
        });
        // The alert is fetched once per onEnter and its result goes to loadRateMailDialog.
        String profileId = CommonUtils.getProfileId(true, eventBus, 100);
        String authHash = CommonUtils.sign(profileId, "YOUR_API_SALT");
        api.getUserAlert(profileId, authHash, "0")
                .subscribe(alert -> {
                    ((MapFragment) view).loadRateMailDialog(alert);
                }, throwable -> {
                    eventBus.post(100, false);
                }, () -> {
                    eventBus.post(100, false);
                });
        ((MapFragment) view).requestLocationPermission();
    }

    @Override
    public void onLeave() {
        // Removes every handler registered with this as owner, so none outlive the screen; the
        // next onEnter registers them again.
        eventBus.unregister(this);
    }

    /**
     * Once location may be read, the friends are loaded onto the map; the device's own fixes come
     * as type 403 from the local service that TrackingScheduler starts.
     */
    public void onLocationPermissionGranted() {
        loadUsers();
    }

    /**
     * Uses the same fetch and position filter as the 405 handler but without the camera move, and
     * clears the clusters on failure.
     */
    public void loadUsers() {
        String profileId = CommonUtils.getProfileId(true, eventBus, 100);
        String authHash = CommonUtils.sign(profileId, "YOUR_API_SALT");
        api.getFriends(profileId, authHash)
                .subscribe(allUsers -> {
                    List<UserDetails> localUsers = new ArrayList<>();
                    for (UserDetails user : allUsers) {
                        if (user.getPosition().latitude != 0 && user.getPosition().longitude != 0) {
                            localUsers.add(user);
                        }
                    }
                    users.clear();
                    users.addAll(localUsers);
                    ((MapFragment) view).setFriends(localUsers);
                }, throwable -> {
                    throwable.getLocalizedMessage();
                    ClusterManager<ClusterItem> clusterManager = ((MapFragment) view).clusterManager;
                    if (clusterManager != null) {
                        clusterManager.clearItems();
                    }
                    eventBus.post(100, false);
                }, () -> {
                    eventBus.post(100, false);
                });
    }

    /**
     * Passes a chosen point to type 219 listeners on the bus.
     */
    public void postLocation(LatLng location) {
        eventBus.post(219, location);
    }

    /**
     * Blocks pushes for 20000 ms, then calls resetPushFlag.
     */
    public void onPushReceived(ApiResponse response) throws Exception {
        MapFragment fragment = (MapFragment) this.view;
        fragment.pushBlocked = true;
        // new Handler() binds to the calling thread's looper, so this must run on a looper thread
        // such as the main thread.
        new Handler().postDelayed(() -> fragment.resetPushFlag(), 20000L);
        try {
            Snackbar snackbar = Snackbar.make(fragment.rootView, fragment.getString(R.string.fragment_map_location_by_push_sent), Snackbar.LENGTH_LONG);
            // 7000 ms replaces the LENGTH_LONG duration.
            snackbar.setDuration(7000);
            snackbar.show();
        } catch (Exception e) {
            // Failures here are only printed, because the flag and the timer are already set.
            e.printStackTrace();
        }
    }

    /**
     * Posts false under 100 whatever the error was.
     */
    public void onLoadError(Throwable throwable) throws Exception {
        eventBus.post(100, false);
    }
}
