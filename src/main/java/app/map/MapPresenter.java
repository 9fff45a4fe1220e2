package app.map;

import android.location.Location;
import android.os.Handler;

import b.w.U;

import c.a.a.a.CryptoUtils;
import app.model.ApiResponse;
import app.model.NotificationRecord;
import app.model.UserDetails;
import app.model.event.Event;
import app.events.RxEventBus;
import app.network.ApiRepository;
import c.k.a.b.i.GoogleMap;
import c.k.a.b.i.b.BitmapDescriptor;
import c.k.a.b.i.b.Marker;
import c.k.a.b.i.b.MarkerOptions;
import c.k.e.a.a.ClusterItem;
import c.k.e.a.a.ClusterManager;

import com.eldevan.map.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class MapPresenter implements MapView {
    public MapViewContract view;
    public RxEventBus eventBus;
    public ApiRepository api;
    public List<Event> cachedLocations = new ArrayList<>();
    public List<UserDetails> users = new ArrayList<>();


    public MapPresenter(MapViewContract view) {
        this.view = view;
        this.eventBus = RxEventBus.getInstance();
        this.api = ApiRepository.getInstance();
    }

    @Override
    public void onEnter() {
        view.accept(this);
        eventBus.subscribe(403, this, object -> {
            Location location = (Location) object;
            MapFragment fragment = (MapFragment) view;
            if (fragment.map != null && location != null) {
                LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
                Marker myLocationMarker = fragment.myLocationMarker;
                if (myLocationMarker == null) {
                    BitmapDescriptor icon = U.a(R.drawable.ic_my_location);
                    GoogleMap map = fragment.map;
                    MarkerOptions options = new MarkerOptions();
                    options.position(position);
                    options.d = icon;
                    options.a(0.5F, 0.5F);
                    fragment.myLocationMarker = map.addMarker(options);
                    Marker lastLocationMarker = fragment.lastLocationMarker;
                    if (lastLocationMarker != null) {
                        lastLocationMarker.c();
                        fragment.lastLocationMarker = null;
                        fragment.map.a(U.a(position));
                    } else {
                        fragment.map.a(U.a(position, 17.0F));
                    }
                } else {
                    myLocationMarker.setPosition(position);
                }
            }
        });

        eventBus.subscribeLast(406, this, object -> {
            ((MapFragment) view).requestLocationPermission();
        });

        eventBus.subscribeLast(407, this, object -> {
            int id = (int) object;
            switch (id) {
                case 0:
                    ((MapFragment) view).setFriendsLayoutVisible(true);
                    loadUsers();
                    break;
                case 1:
                    ((MapFragment) view).setFriendsLayoutVisible(false);
                    String profileId = CryptoUtils.getProfileId(true, eventBus, 100);
                    String authHash = CryptoUtils.hash(profileId, "YOUR_API_SALT");
                    api.getMyPlaces(profileId, authHash)
                            .subscribe(events -> {
                                cachedLocations.clear();
                                cachedLocations.addAll(events);
                                MapFragment fragment = (MapFragment) view;
                                ClusterManager<ClusterItem> clusterManager = fragment.clusterManager;
                                if (clusterManager != null) {
                                    clusterManager.b();
                                }
                                // only fill the clusters once the map has visible bounds
                                if (fragment.map.c().a().e != null) {
                                    for (Event event : cachedLocations) {
                                        fragment.clusterManager.a(event);
                                    }
                                    ClusterManager<ClusterItem> filledClusterManager = fragment.clusterManager;
                                    if (filledClusterManager != null) {
                                        filledClusterManager.c();
                                    }
                                }
                            }, throwable -> {
                                throwable.getLocalizedMessage();
                                ClusterManager<ClusterItem> clusterManager = ((MapFragment) view).clusterManager;
                                if (clusterManager != null) {
                                    clusterManager.b();
                                }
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
        eventBus.subscribe(405, this, object -> {
            String profileId = CryptoUtils.getProfileId(true, eventBus, 100);
            String authHash = CryptoUtils.hash(profileId, "YOUR_API_SALT");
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
                        NotificationRecord rec = (NotificationRecord) object;
                        for (UserDetails de : users) {
                            if (de.id.equals(rec.recordId)) {
                                MapFragment fragment = (MapFragment) view;
                                fragment.awaitingPushLocation = false;
                                fragment.map.animateCamera(U.a(de.getPosition(), 17.0F), new UserCameraCallback(fragment, de));
                                break;
                            }
                        }
                        eventBus.post(100, false);
                    });
        });
        String profileId = CryptoUtils.getProfileId(true, eventBus, 100);
        String authHash = CryptoUtils.hash(profileId, "YOUR_API_SALT");
        api.getUserAlert(profileId, authHash, "0")
                .subscribe(alert -> {
                    ((MapFragment) view).showUserAlert(alert);
                }, throwable -> {
                    eventBus.post(100, false);
                }, () -> {
                    eventBus.post(100, false);
                });
        ((MapFragment) view).requestLocationPermission();
    }

    @Override
    public void onLeave() {
        eventBus.unregister(this);
    }

    public void loadUsers() {
        String profileId = CryptoUtils.getProfileId(true, eventBus, 100);
        String authHash = CryptoUtils.hash(profileId, "YOUR_API_SALT");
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
                        clusterManager.b();
                    }
                }, () -> {
                    eventBus.post(100, false);
                });
    }

    public void postLocation(LatLng location) {
        eventBus.post(219, location);
    }

    public void onPushReceived(ApiResponse response) throws Exception {
        MapFragment fragment = (MapFragment) this.view;
        fragment.awaitingPushLocation = true;
        new Handler().postDelayed(() -> fragment.onPushWaitTimeout(), 20000L);
        try {
            Snackbar snackbar = Snackbar.make(fragment.rootView, fragment.a(R.string.fragment_map_location_by_push_sent), 0);
            snackbar.h = 7000;
            snackbar.f();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLoadError(Throwable throwable) throws Exception {
        eventBus.post(100, false);
    }
}
