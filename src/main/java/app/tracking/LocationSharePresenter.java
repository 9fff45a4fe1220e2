/*
 * Drives the user detail screen: it takes the selected user from the event bus, loads that user's
 * details from the API and either shows them or, while live tracking, adds them to a track drawn
 * on the map. Block, friend, chat, location-request and live-tracking actions all read the shared
 * currentUser field. That field is set by event 210 and replaced by each successful getUserInfo
 * reply, so these actions assume onEnter has run and a user has arrived. Every view call casts to
 * UserFragment, so the view passed in must be one. Around most network calls it posts true on
 * event 100 before the request and false once it ends, and onLeave drops all bus subscriptions.
 */
package app.tracking;

import android.animation.ValueAnimator;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.events.RxEventBus;
import app.model.AppPreferences;
import app.model.ChatSummary;
import app.model.TaggedEntity;
import app.model.UserDetails;
import app.network.ApiRepository;
import app.network.SchedulerTransformers;
import app.util.AppUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import com.eldevan.map.App;
import com.eldevan.map.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;

import common.util.CommonUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class LocationSharePresenter implements UserPresenter {
    public UserView view;
    public RxEventBus eventBus;
    public ApiRepository apiClient;
    public UserDetails currentUser;
    /**
     * Set by event 405 and reset when a new location request starts. The 15-second timeout in
     * requestLocation reports a failure only while this is still false. It is volatile so that
     * writes made from the bus and API callbacks are seen by the delayed check.
     */
    public volatile boolean updateCancelled = false;
    /**
     * True from a successful start in setLiveTracking until tracking is switched off. While it is
     * set, refreshTrack appends to the track instead of showing the profile, and onLeave stops
     * tracking.
     */
    public volatile boolean liveTracking = false;

    public LocationSharePresenter(UserView view) {
        this.view = view;
        eventBus = RxEventBus.getInstance();
        apiClient = ApiRepository.getInstance();
    }

    @Override
    public void onEnter() {
        // Hands this presenter to the view before any subscription can fire and call back into it.
        view.accept(this);
        // Each user delivered on event 210 replaces currentUser and is reloaded from the server at
        // once.
        eventBus.subscribeLast(210, this, user -> {
            currentUser = (UserDetails) user;
            refreshTrack();
        });
        // Event 405 counts as the requested location having arrived. Setting updateCancelled stops
        // the pending 15-second callback from reporting failure, and then the user is reloaded.
        eventBus.subscribe(405, this, friendAction -> {
            updateCancelled = true;
            refreshTrack();
            ((UserFragment) view).showLocationUpdateSuccess();
        });
        // Event 408 asks for a location update. While the fragment's locationUpdateSent flag is
        // set, no second request is sent and a toast is shown instead. requestLocation sets that
        // flag on a successful push, and its timeout clears it again.
        eventBus.subscribeLast(408, this, action -> {
            UserFragment fragment = (UserFragment) view;
            if (!fragment.locationUpdateSent) {
                ((LocationSharePresenter) fragment.presenter).requestLocation();
            } else {
                CommonUtils.showToast(fragment, R.string.fragment_user_location_update_already_sent, App.instance, Toast.LENGTH_LONG);
            }
        });

        // On entry it fetches an alert of type "1" for the profile. Any alert that arrives opens a
        // rating dialog, and both an error and completion post false on 100.
        final String profileId = CommonUtils.getProfileId(true, eventBus, 100);
        final String hash = CommonUtils.sign(profileId, "YOUR_HASH_SALT");
        final String type = "1";
        apiClient
                .getUserAlert(profileId, hash, type)
                .subscribe(
                        alert -> ((UserFragment) view).showRatingDialog(alert),
                        error -> eventBus.post(100, false),
                        () -> eventBus.post(100, false)
                );
    }

    @Override
    public void onLeave() {
        // Stops any tracking started from this screen so that it does not go on after the screen
        // is left.
        if (liveTracking) {
            ((UserFragment) view).stopLiveTracking();
        }
        eventBus.unregister(this);
    }

    /**
     * Unblocks when blocked is "1" and blocks in every other case. Unlike the other calls, the
     * hash covers the profile id and the user id joined together. On success the user is reloaded
     * so that blocked matches the server. currentUser must be non-null.
     */
    public void toggleBlocked() {
        final String profileId = AppPreferences.getProfileId();
        final String userId = currentUser.resultId;
        final String hash = AppUtils.hash(profileId + userId + "YOUR_HASH_SALT");
        if (currentUser.blocked.equals("1")) {
            apiClient.unblockUser(profileId, userId, hash).subscribe(response -> refreshTrack(),
                    error -> ((UserFragment) view).showError(error.getLocalizedMessage()));
        } else {
            apiClient.blockUser(profileId, userId, hash).subscribe(response -> refreshTrack(),
                    error -> ((UserFragment) view).showError(error.getLocalizedMessage()));
        }
    }

    /**
     * Collapses the sheet and then reloads currentUser from the server. Ids equal to "10" or
     * containing "D" skip the request and show the local object as it is. With no user or no id,
     * it only posts 199.
     */
    public void refreshTrack() {
        eventBus.post(100, true);
        ((UserFragment) view).setSheetExpanded(false);
        if (currentUser != null && currentUser.resultId != null) {
            if (!currentUser.resultId.equals("10") && !currentUser.resultId.contains("D")) {
                final String profileId = AppPreferences.getProfileId();
                final String hash = CommonUtils.sign(profileId, "YOUR_HASH_SALT");
                final String userId = currentUser.resultId;
                apiClient
                        .getUserInfo(profileId, hash, userId)
                        .subscribe(
                                receivedUser -> {
                                    // The server copy replaces currentUser, so every later action
                                    // works on it.
                                    currentUser = receivedUser;
                                    if (!liveTracking) {
                                        ((UserFragment) view).showUser(currentUser);
                                    } else {
                                        UserFragment fragment = (UserFragment) view;
                                        // Each reply during live tracking adds one point, and the
                                        // whole list is drawn again each time.
                                        fragment.trackPoints.add(currentUser);
                                        DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                                        // Redraw the whole track: one marker per point, joined by line segments
                                        Marker previousMarker = null;
                                        // With points A, B and C this adds markers A, B and C and
                                        // the segments A–B and B–C. previousMarker ends on C, the
                                        // newest point.
                                        for (int i = 0; i < fragment.trackPoints.size(); i++) {
                                            MarkerOptions markerOptions = new MarkerOptions();
                                            markerOptions.position(fragment.trackPoints.get(i).getPosition());
                                            markerOptions.title(timeFormat.format(fragment.trackPoints.get(i).lastTime));
                                            Marker marker = fragment.map.addMarker(markerOptions);
                                            if (previousMarker != null) {
                                                PolylineOptions polylineOptions = new PolylineOptions();
                                                polylineOptions.add(previousMarker.getPosition(), marker.getPosition());
                                                fragment.map.addPolyline(polylineOptions);
                                            }
                                            previousMarker = marker;
                                        }
                                        if (previousMarker != null) {
                                            // The camera moves to the newest point at zoom 17.
                                            fragment.map.animateCamera(CameraUpdateFactory.newLatLngZoom(previousMarker.getPosition(), 17.0F));
                                            final LatLng target = previousMarker.getPosition();
                                            // Any earlier pulse is cancelled before a new one
                                            // starts, so only one animator drives the circle.
                                            ValueAnimator previousAnimator = fragment.pulseAnimator;
                                            if (previousAnimator != null) {
                                                previousAnimator.cancel();
                                            }
                                            Circle circle = fragment.circle;
                                            if (circle != null) {
                                                circle.setCenter(target);
                                            }
                                            // Runs from 0 to 50 over 1000 ms and restarts without
                                            // end. Each frame passes its value to animatePulse,
                                            // centred on the newest point. The animator is kept on
                                            // the fragment so the next refresh can cancel it.
                                            ValueAnimator.AnimatorUpdateListener listener = animation -> fragment.animatePulse(target, animation);
                                            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 50.0F);
                                            animator.setDuration(1000L);
                                            animator.addUpdateListener(listener);
                                            animator.setRepeatCount(ValueAnimator.INFINITE);
                                            animator.setRepeatMode(ValueAnimator.RESTART);
                                            animator.start();
                                            fragment.pulseAnimator = animator;
                                            // A beep marks each new point, and the player releases
                                            // itself once playback completes.
                                            MediaPlayer player = MediaPlayer.create(fragment.getContext(), R.raw.live_tracking_beep);
                                            player.setOnCompletionListener(MediaPlayer::release);
                                            player.start();
                                        }
                                    }
                                },
                                error -> {
                                    // A failed load posts 199 and shows the error message.
                                    eventBus.post(199, null);
                                    ((UserFragment) view).showError(error.getLocalizedMessage());
                                },
                                () -> eventBus.post(100, false)
                        );
            } else {
                ((UserFragment) view).showUser(currentUser);
                // This path makes no request, so it posts false on 100 itself.
                eventBus.post(100, false);
            }
        } else {
            eventBus.post(199, null);
        }
    }

    /**
     * Builds a chat summary from the current user's id and name and posts it on 206.
     */
    public void openChat() {
        final ChatSummary chat = new ChatSummary();
        chat.userId = currentUser.resultId;
        chat.userName = currentUser.getName();
        eventBus.post(206, chat);
    }

    /**
     * Only asks the view for confirmation; nothing reaches the server until addFriend or
     * removeFriend runs.
     */
    public void updateStatus() {
        if (currentUser.isFriend()) {
            ((UserFragment) view).confirmDelete(currentUser.getName());
        } else {
            ((UserFragment) view).confirmAdd(currentUser.getName());
        }
    }

    /**
     * For id "10", a non-empty phone number or email gets a "not available" toast. The phone check
     * returns early, so at most one toast appears, and with neither field nothing happens. Any
     * other id must be a friend: a push request is sent, and a 15-second timeout reports failure
     * unless event 405 arrives first.
     */
    public void requestLocation() {
        if (currentUser != null && currentUser.resultId != null) {

            if (currentUser.resultId.equals("10")) {
                if (currentUser.phoneNumber != null && !currentUser.phoneNumber.isEmpty()) {
                    Fragment fragment = (UserFragment) view;
                    CommonUtils.showToast(fragment, R.string.feature_is_not_available, fragment.getContext(), Toast.LENGTH_LONG);
                    return;
                }

                if (currentUser.email != null && !currentUser.email.isEmpty()) {
                    Fragment fragment = (UserFragment) view;
                    CommonUtils.showToast(fragment, R.string.feature_is_not_available, fragment.getContext(), Toast.LENGTH_LONG);
                }

            } else {
                eventBus.post(100, true);
                // Reset before sending so that a 405 from an earlier request cannot suppress this
                // request's timeout.
                updateCancelled = false;
                final String profileId = AppPreferences.getProfileId();
                final String friendId = currentUser.resultId;
                // This hash signs the friend's id, not the profile id.
                final String hash = CommonUtils.sign(friendId, "YOUR_HASH_SALT");
                if (currentUser.isFriend()) {
                    apiClient
                            .getLocationByPush(friendId, profileId, hash)
                            .subscribe(status -> {
                                // The request counts as sent only when the server reports success;
                                // otherwise the flag is cleared so that event 408 can try again.
                                if (status.success) {
                                    ((UserFragment) view).setLocationUpdateSent(true);
                                    // Report a failure if no location update arrived within 15 seconds
                                    new Handler().postDelayed(() -> {
                                        // Runs only if no 405 arrived within the 15 seconds. It
                                        // clears locationUpdateSent so the user can retry, and
                                        // then shows currentUser's location through the view.
                                        if (!updateCancelled) {
                                            eventBus.post(100, false);
                                            UserFragment fragment = (UserFragment) view;
                                            fragment.locationUpdateSent = false;
                                            // Snackbar.make throws if the fragment has no view by
                                            // the time the timer fires, so the whole block is
                                            // guarded.
                                            try {
                                                Snackbar snackbar = Snackbar.make(fragment.getView(),
                                                        fragment.getString(R.string.fragment_user_location_update_error), Snackbar.LENGTH_LONG);
                                                // The 7000 ms duration overrides LENGTH_LONG.
                                                snackbar.setDuration(7000);
                                                snackbar.show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            ((UserFragment) view).showUserLocation(currentUser);
                                        }
                                    }, 15000L);
                                } else {
                                    ((UserFragment) view).setLocationUpdateSent(false);
                                }
                            }, error -> {
                                ((UserFragment) view).setLocationUpdateSent(false);
                                eventBus.post(100, false);
                            });
                } else {
                    ((UserFragment) view).showNotFriendError();
                    ((UserFragment) view).setLocationUpdateSent(false);
                    eventBus.post(100, false);
                }
            }
        }
    }

    /**
     * Goes straight to apiService with the shared schedulers applied. For id "10" the reference
     * code is currentUser.password; otherwise it is null. On success it shows a confirmation and
     * reloads the user so that isFriend reflects the change.
     */
    public void addFriend() {
        final String profileId = AppPreferences.getProfileId();
        final String friendId = currentUser.resultId;
        final String hash = CommonUtils.sign(profileId, "YOUR_HASH_SALT");
        final String referenceCode = friendId.equals("10") ? currentUser.password : null;
        apiClient
                .apiService
                .addFriend(new TaggedEntity(profileId, friendId, hash, referenceCode))
                .compose(SchedulerTransformers.applySchedulers())
                .subscribe(apiResponse -> {
                    ((UserFragment) view).showUserAdded();
                    refreshTrack();
                }, error -> ((UserFragment) view).showError(error.getLocalizedMessage()));
    }

    public void openUrl(String url) {
        eventBus.post(223, url);
    }

    /**
     * Mirrors addFriend, with delFriend and a removal confirmation.
     */
    public void removeFriend() {
        final String profileId = AppPreferences.getProfileId();
        final String friendId = currentUser.resultId;
        final String hash = CommonUtils.sign(profileId, "YOUR_HASH_SALT");
        final String referenceCode = friendId.equals("10") ? currentUser.password : null;
        apiClient
                .apiService
                .delFriend(new TaggedEntity(profileId, friendId, hash, referenceCode))
                .compose(SchedulerTransformers.applySchedulers())
                .subscribe(apiResponse -> {
                    ((UserFragment) view).showUserDeleted();
                    refreshTrack();
                }, error -> ((UserFragment) view).showError(error.getLocalizedMessage()));
    }

    /**
     * Switching on first needs a premium check. Only resultId "3" goes further, any other
     * non-empty value posts 1 on 216, and an empty value stops there. The user must then exist,
     * have an id other than "10" and be a friend. Switching off clears the flag and stops tracking
     * at once.
     */
    public void setLiveTracking(boolean liveTracking) {
        eventBus.post(100, true);
        if (liveTracking) {
            final String profileId = AppPreferences.getProfileId();
            final String hash = CommonUtils.sign(profileId, "YOUR_HASH_SALT");

            apiClient
                    .apiService
                    .checkPremium(profileId, hash)
                    .compose(SchedulerTransformers.applySchedulers())
                    .subscribe(premiumStatus -> {
                        // Off first: only the friend's live tracking below turns it on again.
                        eventBus.post(100, false);
                        if (!TextUtils.isEmpty(premiumStatus.resultId)) {
                            if (premiumStatus.resultId.equals("3")) {
                                if (currentUser != null) {
                                    String tag = currentUser.resultId;
                                    if (tag != null) {
                                        if (!tag.equals("10")) {
                                            if (currentUser.isFriend()) {
                                                // Set before the start request so that the next
                                                // refreshTrack reply is drawn as a track point.
                                                LocationSharePresenter.this.liveTracking = true;
                                                UserFragment fragment = (UserFragment) view;
                                                GoogleMap map = fragment.map;
                                                if (map != null) {
                                                    // The map is cleared so that the track is drawn on
                                                    // an empty map.
                                                    map.clear();
                                                }
                                                fragment.setSheetExpanded(false);
                                                // The timer runs for 60000 ms in ticks of 1000 ms.
                                                fragment.liveTimer = new LiveTrackingTimer(fragment, 60000L, 1000L);
                                                fragment.liveTrackingLayout.setVisibility(View.VISIBLE);
                                                fragment.liveTimer.start();

                                                final String liveProfileId = CommonUtils.getProfileId(true, eventBus, 100);
                                                final String userId = currentUser.resultId;
                                                // Signs the friend's user id, while the premium
                                                // check above signs the profile id.
                                                final String liveHash = CommonUtils.sign(userId, "YOUR_HASH_SALT");

                                                apiClient
                                                        .apiService
                                                        .startLiveUpdating(userId, liveProfileId, liveHash)
                                                        .compose(SchedulerTransformers.applySchedulers())
                                                        .subscribe(apiResponse -> {
                                                            // A refusal from the server, like a network error,
                                                            // undoes the start through stopLiveTracking.
                                                            if (!apiResponse.success) {
                                                                ((UserFragment) view).stopLiveTracking();
                                                            }
                                                        }, throwable -> {
                                                            ((UserFragment) view).stopLiveTracking();
                                                            eventBus.post(100, false);
                                                        });
                                            } else {
                                                ((UserFragment) view).showNotFriendError();
                                                eventBus.post(100, false);
                                            }
                                        }
                                    }
                                }
                            } else {
                                eventBus.post(100, false);
                                eventBus.post(216, 1);
                            }
                        }
                    }, throwable -> eventBus.post(100, false));
        } else {
            this.liveTracking = false;
            ((UserFragment) view).stopLiveTracking();
            eventBus.post(100, false);
        }
    }
}
