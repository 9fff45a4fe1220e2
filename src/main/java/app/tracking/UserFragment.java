/*
 * Shows one user's profile and position on a map with a bottom sheet of actions. onCreateView
 * inflates and binds the views, adds a child map fragment and creates the presenter; once the map
 * is ready, onMapReady stores it and calls the presenter's onEnter. showUser fills the sheet from
 * a UserDetails, wires each action row through RxView click streams to LocationSharePresenter
 * methods, and ends with showUserLocation, which draws a marker or, for a (0,0) position, a
 * blurred snapshot of the last known area. Live tracking state spans the timer, the pulse animator
 * and the circle, all torn down together by stopLiveTracking.
 */
package app.tracking;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.nav.BaseNavFragment;
import common.util.CommonUtils;
import app.model.AppPreferences;
import app.model.FeedItem;
import app.model.UserDetails;
import app.ui.dialog.RatingDialog;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.jakewharton.rxbinding2.view.RxView;

import com.eldevan.map.App;
import com.eldevan.map.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import de.hdodenhof.circleimageview.CircleImageView;

import jp.wasabeef.blurry.Blurry;

import java.util.ArrayList;
import java.util.List;

public class UserFragment extends BaseNavFragment implements UserView, OnMapReadyCallback {
    /**
     * getTitle returns this constant as the screen title.
     */
    public static final String TAG = "c.h.a.h.x.V";
    /**
     * Set by accept but overwritten in onCreateView with a LocationSharePresenter; the click
     * handlers rely on that concrete type through casts.
     */
    public UserPresenter presenter;
    public View rootView;

    /**
     * Null until onMapReady; showUserLocation does nothing while it is null.
     */
    public GoogleMap map;
    /**
     * Created in onMapReady and installed as the map's marker click listener.
     */
    public ClusterManager<ClusterItem> clusterManager;
    public List<UserDetails> trackPoints = new ArrayList<>();
    public TextView locationUnavailableTextView;
    public ImageView mapSnapshotImageView;

    /**
     * Mirrors the bottom sheet; written by setSheetExpanded and negated by the up/down arrow click
     * to toggle the sheet.
     */
    public boolean sheetExpanded = false;

    public ConstraintLayout routeLayout;
    public ConstraintLayout messagingLayout;
    public ConstraintLayout placesLayout;
    public ConstraintLayout historyLayout;
    public TextView addDeleteTextView;
    public ConstraintLayout addDeleteLayout;
    public TextView blockUnblockTextView;
    public ConstraintLayout blockUnblockLayout;

    public ConstraintLayout liveTrackingControlsLayout;
    public TextView liveTrackingTimerTextView;
    public TextView liveTrackingStopTextView;
    /**
     * Cancelled by stopLiveTracking, which null-checks it first.
     */
    public CountDownTimer liveTimer;

    /**
     * The pulse circle on the map; null means the next animatePulse call creates a new circle
     * instead of resizing.
     */
    public Circle circle;

    /**
     * Cancelled by stopLiveTracking, which null-checks it first.
     */
    public ValueAnimator pulseAnimator;
    public ConstraintLayout historyControlsLayout;
    public ConstraintLayout bottomSheetLayout;
    public ImageView upDownImageView;
    public BottomSheetBehavior bottomSheet;
    public CircleImageView userImageView;
    public TextView nameTextView;
    public TextView friendStatusTextView;
    public TextView subscriptionTypeTextView;
    public TextView statusTextView;
    public TextView batteryTextView;
    public ConstraintLayout updateLocationLayout;
    public TextView updatedTimeTextView;
    public ConstraintLayout liveTrackingLayout;
    /**
     * While true, the update-location row shows an already-sent toast instead of calling
     * requestLocation; showUser resets it to false.
     */
    public boolean locationUpdateSent = false;

    /**
     * Static accessors used by LiveTrackingTimer, SheetStateCallback and UserRatingListener.
     */
    public static TextView getLiveTrackingTimerTextView(UserFragment fragment) {
        return fragment.liveTrackingTimerTextView;
    }

    /**
     * Read by SheetStateCallback.onSlide to rotate the arrow while the sheet is dragged.
     */
    public static ImageView getUpDownImageView(UserFragment fragment) {
        return fragment.upDownImageView;
    }

    /**
     * Calls the superclass as onResume does, and additionally tells the presenter onLeave.
     */
    @Override
    public void onPause() {
        super.onPause();
        // onLeave runs after the superclass pause, while the views are still bound.
        this.presenter.onLeave();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getTitle() {
        // Returns the constant itself rather than a resource; the resource id comes from
        // getTitleResId.
        return TAG;
    }

    @Override
    public int getTitleResId() {
        return R.string.fragment_user_title;
    }

    /**
     * Used by the route row when both of the user's coordinates are zero.
     */
    public void showRouteError() {
        CommonUtils.showToast(this, R.string.fragment_user_route_error, App.instance, Toast.LENGTH_LONG);
    }

    /**
     * Each piece can be null if live tracking never started, hence the checks. The controls row is
     * hidden in every case.
     */
    public void stopLiveTracking() {
        if (this.pulseAnimator != null) {
            this.pulseAnimator.cancel();
        }
        if (this.liveTimer != null) {
            this.liveTimer.cancel();
        }
        if (this.circle != null) {
            this.circle.remove();
            // Clearing the field makes the next animatePulse call draw a fresh circle instead of
            // resizing the removed one.
            this.circle = null;
        }
        // Unlike the other fields this view is not null-checked, so the method needs onCreateView
        // to have run.
        this.liveTrackingControlsLayout.setVisibility(View.GONE);
    }

    public void showUserAdded() {
        CommonUtils.showToast(this, R.string.fragment_user_added, App.instance, Toast.LENGTH_LONG);
    }

    public void showUserDeleted() {
        CommonUtils.showToast(this, R.string.fragment_user_deleted, App.instance, Toast.LENGTH_LONG);
    }

    public void showNotFriendError() {
        CommonUtils.showToast(this, R.string.fragment_user_is_not_friend, App.instance, Toast.LENGTH_LONG);
    }

    public void showLocationUpdateSuccess() {
        try {
            // Any failure, such as a missing view when the fragment has no root view, is printed
            // and ignored.
            Snackbar snackbar = Snackbar.make(getView(), getString(R.string.fragment_user_location_update_success), Snackbar.LENGTH_LONG);
            // The explicit 7000 ms duration replaces the LENGTH_LONG given to make, so the bar
            // stays seven seconds.
            snackbar.setDuration(7000);
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showError(String message) {
        // Uses the application instance as context rather than the fragment.
        Toast.makeText(App.instance, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Every call also collapses the sheet, whatever the value.
     */
    public void setLocationUpdateSent(boolean sent) {
        this.locationUpdateSent = sent;
        setSheetExpanded(false);
    }

    /**
     * The states set here are the ones SheetStateCallback maps back to true and false.
     */
    public void setSheetExpanded(boolean sheetExpanded) {
        this.sheetExpanded = sheetExpanded;
        // When the sheet settles in this state, SheetStateCallback calls back here with the same
        // value; the history block below then finds the controls already hidden.
        this.bottomSheet.setState(this.sheetExpanded ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
        // Expanding while the history controls are showing hides them and redraws the current
        // user's position on the map.
        if (sheetExpanded && this.historyControlsLayout.getVisibility() == View.VISIBLE) {
            this.historyControlsLayout.setVisibility(View.GONE);
            // currentUser may be null before a user is loaded, in which case only the controls are
            // hidden.
            LocationSharePresenter p = (LocationSharePresenter) this.presenter;
            if (p.currentUser != null) {
                ((UserFragment) p.view).showUserLocation(p.currentUser);
            }
        }
    }

    @Override
    public void accept(UserPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Only Yes calls removeFriend; No just closes the dialog. userText is formatted into the
     * confirmation message.
     */
    public void confirmDelete(String userText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(this.getString(R.string.fragment_user_delete_warning));
        builder.setMessage(this.getString(R.string.fragment_user_delete_are_you_sure, userText));
        builder.setPositiveButton(R.string.yes, (dialog, which) -> ((LocationSharePresenter) UserFragment.this.presenter).removeFriend());
        builder.setNegativeButton(R.string.no, (dialog, which) -> {
        });
        builder.setIcon(R.drawable.ic_warning);
        builder.show();
    }

    public static UserPresenter getPresenter(UserFragment fragment) {
        return fragment.presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        this.rootView = inflater.inflate(R.layout.fragment_user, container, false);
        FrameLayout mapContainer = this.rootView.findViewById(R.id.fragment_user_map_container);
        this.locationUnavailableTextView = this.rootView.findViewById(R.id.fragment_user_location_unavailable_text_view);
        this.mapSnapshotImageView = this.rootView.findViewById(R.id.fragment_user_map_snapshot_image_view);

        this.upDownImageView = this.rootView.findViewById(R.id.fragment_user_up_down_bottom_image_view);

        this.bottomSheetLayout = this.rootView.findViewById(R.id.fragment_user_bottom_sheet_layout);
        // BottomSheetBehavior.from throws unless this layout is a child of a CoordinatorLayout
        // that carries a BottomSheetBehavior.
        this.bottomSheet = BottomSheetBehavior.from(this.bottomSheetLayout);
        this.userImageView = this.rootView.findViewById(R.id.fragment_user_image_view);
        this.nameTextView = this.rootView.findViewById(R.id.fragment_user_name_text_view);
        this.friendStatusTextView = this.rootView.findViewById(R.id.fragment_user_friend_status_text_view);
        this.subscriptionTypeTextView = this.rootView.findViewById(R.id.fragment_user_subscription_type_text_view);
        this.statusTextView = this.rootView.findViewById(R.id.fragment_user_status_text_view);
        this.batteryTextView = this.rootView.findViewById(R.id.fragment_user_battery_text_view);
        this.updateLocationLayout = this.rootView.findViewById(R.id.fragment_user_update_location_layout);
        this.updatedTimeTextView = this.rootView.findViewById(R.id.fragment_user_updated_time_text_view);
        this.liveTrackingLayout = this.rootView.findViewById(R.id.fragment_user_live_tracking_layout);
        this.routeLayout = this.rootView.findViewById(R.id.fragment_user_route_layout);
        this.messagingLayout = this.rootView.findViewById(R.id.fragment_user_messaging_layout);
        this.placesLayout = this.rootView.findViewById(R.id.fragment_user_places_layout);
        this.historyLayout = this.rootView.findViewById(R.id.fragment_user_history_layout);
        this.addDeleteTextView = this.rootView.findViewById(R.id.fragment_user_add_delete_text_view);
        this.addDeleteLayout = this.rootView.findViewById(R.id.fragment_user_add_delete_layout);
        this.blockUnblockTextView = this.rootView.findViewById(R.id.fragment_user_block_unblock_text_view);
        this.blockUnblockLayout = this.rootView.findViewById(R.id.fragment_user_block_unblock_layout);
        this.liveTrackingControlsLayout = this.rootView.findViewById(R.id.fragment_user_live_tracking_controls_layout);
        this.liveTrackingTimerTextView = this.rootView.findViewById(R.id.fragment_user_live_tracking_timer_text_view);
        this.liveTrackingStopTextView = this.rootView.findViewById(R.id.fragment_user_live_tracking_stop_text_view);
        this.historyControlsLayout = this.rootView.findViewById(R.id.fragment_user_history_controls_layout);
        TextView historyDateTextView = this.rootView.findViewById(R.id.fragment_user_history_date_text_view);
        ImageView historyPrevImageView = this.rootView.findViewById(R.id.fragment_user_history_left_image_view);
        ImageView historyNextImageView = this.rootView.findViewById(R.id.fragment_user_history_right_image_view);
        // The map is created asynchronously: getMapAsync later calls onMapReady on this fragment,
        // which is the first point where map is set.
        SupportMapFragment mapFragment = new SupportMapFragment();
        FragmentTransaction ft = this.getChildFragmentManager().beginTransaction();
        ft.add(R.id.fragment_user_map_container, mapFragment, null);
        ft.commit();
        mapFragment.getMapAsync(this);
        // Replaces any presenter given earlier through accept.
        this.presenter = new LocationSharePresenter(this);
        return this.rootView;
    }

    /**
     * Draws one user's position; when the map is not ready yet the call is dropped, not queued.
     */
    public void showUserLocation(UserDetails user) {
        if (this.map == null) {
            return;
        }
        // Clearing removes the previously drawn marker before the new one is added.
        this.map.clear();

        LatLng userPosition = user.getPosition();
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker);
        // (0,0) is treated as no position. With a saved last location the camera jumps there at
        // zoom 17, no marker is drawn and the blurred overlay appears; with no saved location the
        // else branch places a marker at (0,0).
        if (userPosition.latitude == 0.0d && userPosition.longitude == 0.0d && AppPreferences.getLastLocation() != null) {
            this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(AppPreferences.getLastLocation(), 17.0f));
            setSnapshotVisible(true);
        } else {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(userPosition);
            markerOptions.icon(icon);
            this.map.addMarker(markerOptions);

            // This branch animates the camera, while the unavailable branch moves it instantly, so
            // the snapshot taken 500 ms later shows the target area.
            this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(userPosition, 17.0f));
        }
    }

    /**
     * Toggles the overlay shown when the location is unavailable: a label and an image view
     * holding a map snapshot.
     */
    public final void setSnapshotVisible(boolean isVisible) {
        if (isVisible) {
            // Waits 500 ms, then asks the map for a snapshot; the views change only inside the
            // snapshot callback.
            new Handler().postDelayed(() -> map.snapshot(bitmap -> {
                locationUnavailableTextView.setVisibility(View.VISIBLE);
                mapSnapshotImageView.setVisibility(View.VISIBLE);
                // The raw bitmap shows first, then Blurry writes a blurred copy (radius 10,
                // sampling 2) into the same view.
                mapSnapshotImageView.setImageBitmap(bitmap);

                // blur the map snapshot shown while the location is unavailable
                Blurry.with(getContext()).radius(10).sampling(2).from(bitmap).into(mapSnapshotImageView);
            }), 500);
        } else {
            // Hiding happens at once, unlike showing, which is delayed.
            this.locationUnavailableTextView.setVisibility(View.GONE);
            this.mapSnapshotImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Same dialog as confirmDelete, except that Yes calls addFriend.
     */
    public void confirmAdd(String userText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(this.getString(R.string.fragment_user_add_warning));
        builder.setMessage(this.getString(R.string.fragment_user_add_are_you_sure, userText));
        builder.setPositiveButton(R.string.yes, (dialog, which) -> ((LocationSharePresenter) UserFragment.this.presenter).addFriend());
        builder.setNegativeButton(R.string.no, (dialog, which) -> {
        });
        builder.setIcon(R.drawable.ic_warning);
        builder.show();

    }

    /**
     * Refills every sheet field from user and subscribes each action row to its presenter call;
     * needs onCreateView to have run, since each bound view is used. Ends by drawing the position,
     * so the map must be ready for the marker to appear.
     */
    public void showUser(UserDetails user) {
        setSnapshotVisible(false);
        // The arrow toggles the sheet by passing the negated flag to setSheetExpanded.
        RxView.clicks(this.upDownImageView).subscribe((c) -> {
            this.setSheetExpanded(! this.sheetExpanded);
        });
        this.bottomSheet.setBottomSheetCallback(new SheetStateCallback(this));
        RxView.clicks(this.updateLocationLayout).subscribe((c) -> {
            // Only the first tap sends a request; later taps toast until locationUpdateSent is
            // reset by showUser or setLocationUpdateSent.
            if (!UserFragment.this.locationUpdateSent) {
                ((LocationSharePresenter) this.presenter).requestLocation();
            } else {
                CommonUtils.showToast(this, R.string.fragment_user_location_update_already_sent, App.instance, Toast.LENGTH_LONG);
            }

        });

        // Live tracking and history rows only show a not-available toast.
        RxView.clicks(this.liveTrackingLayout).subscribe((c) -> {
                CommonUtils.showToast(UserFragment.this, R.string.feature_is_not_available, App.instance, Toast.LENGTH_LONG);
            }
        );

        RxView.clicks(this.liveTrackingStopTextView).subscribe((c) -> {
            // Turns tracking off only when the presenter reports it on, so a tap while idle does
            // nothing.
            if (((LocationSharePresenter) this.presenter).liveTracking) {
                ((LocationSharePresenter) this.presenter).setLiveTracking(false);
            }
        });
        RxView.clicks(this.routeLayout).subscribe((c) -> {
            LocationSharePresenter p = (LocationSharePresenter) this.presenter;
            // (0,0) counts as no location. currentUser is read here without a null check, so the
            // row needs a loaded user.
            if (p.currentUser.getLatitude() == 0.0d && p.currentUser.getLongitude() == 0.0d) {
                ((UserFragment) p.view).showRouteError();
                return;
            }
            UserFragment view = (UserFragment) p.view;
            // The %s format turns each double through its string form, so latitude 52.5 and
            // longitude 13.4 become the destination pair 52.5,13.4; the URL is opened through the
            // presenter of p.view.
            double latitude = p.currentUser.getLatitude();
            double longitude = p.currentUser.getLongitude();
            ((LocationSharePresenter) view.presenter).openUrl(String.format("http://maps.google.com/maps?daddr=%s,%s", latitude, longitude));
        });
        RxView.clicks(this.messagingLayout).subscribe((c) -> {
            ((LocationSharePresenter) this.presenter).openChat();

        });
        RxView.clicks(this.placesLayout).subscribe((c) -> {
            LocationSharePresenter p = (LocationSharePresenter) this.presenter;
            if (p.currentUser != null) {
                // Posts the current user to the event bus under code 220, only when a user is
                // loaded.
                p.eventBus.post(220, p.currentUser);
            }
        });
        RxView.clicks(this.historyLayout).subscribe((c) -> {
            CommonUtils.showToast(UserFragment.this, R.string.feature_is_not_available, App.instance, Toast.LENGTH_LONG);
        });
        // Same presenter call as the friend status badge in the FRIEND, NOT_FRIEND and IN_REQUEST
        // states.
        RxView.clicks(this.addDeleteLayout).subscribe((view) -> {
            ((LocationSharePresenter) this.presenter).updateStatus();
        });

        // The block/unblock row calls toggleBlocked.
        RxView.clicks(this.blockUnblockLayout).subscribe((view) -> {
            ((LocationSharePresenter) this.presenter).toggleBlocked();
        });

        // A newly shown user allows one fresh location request.
        this.locationUpdateSent = false;

        // The stub image is shown as placeholder until the photo from photoUrl loads.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(this.rootView.getContext()).asBitmap().apply(new RequestOptions().placeholder(R.drawable.ic_man_user_image_stub));
        requestBuilder.load(user.photoUrl);
        requestBuilder.into(this.userImageView);

        this.nameTextView.setText(user.getName());

        // The badge becomes visible in each listed state; OUT_REQUEST is the only one whose badge
        // gets no click action, and any unlisted state leaves the badge as the previous user left
        // it.
        switch (user.getFriendshipState()) {
            case NOT_FRIEND:
                friendStatusTextView.setVisibility(View.VISIBLE);
                friendStatusTextView.setText(getContext().getResources().getString(R.string.fragment_user_add_to_friends));
                friendStatusTextView.setTextColor(getContext().getResources().getColor(R.color.white));
                friendStatusTextView.setBackgroundResource(R.drawable.rounded_green_border_1dp_background);
                friendStatusTextView.setOnClickListener((view) -> {
                    ((LocationSharePresenter) this.presenter).updateStatus();

                });
                break;
            case FRIEND:
                friendStatusTextView.setVisibility(View.VISIBLE);
                friendStatusTextView.setText(getContext().getResources().getString(R.string.fragment_user_already_friend));
                friendStatusTextView.setTextColor(getContext().getResources().getColor(R.color.light_green500));
                friendStatusTextView.setBackgroundResource(R.drawable.rounded_green_border_1dp);
                friendStatusTextView.setOnClickListener((view) -> {
                    ((LocationSharePresenter) this.presenter).updateStatus();
                });
                break;
            case OUT_REQUEST:
                friendStatusTextView.setVisibility(View.VISIBLE);
                friendStatusTextView.setText(getContext().getResources().getString(R.string.fragment_user_out_request));
                friendStatusTextView.setTextColor(getContext().getResources().getColor(R.color.white));
                friendStatusTextView.setBackgroundResource(R.drawable.rounded_gray_border_1dp_background);
                friendStatusTextView.setOnClickListener(null);
                break;
            case IN_REQUEST:
                friendStatusTextView.setVisibility(View.VISIBLE);
                friendStatusTextView.setText(getContext().getResources().getString(R.string.fragment_user_in_request));
                friendStatusTextView.setTextColor(getContext().getResources().getColor(R.color.white));
                friendStatusTextView.setBackgroundResource(R.drawable.rounded_gray_border_1dp_background);
                friendStatusTextView.setOnClickListener((view) -> {
                    ((LocationSharePresenter) this.presenter).updateStatus();
                });
                break;

        }

        int premiumLevel = user.getPremiumLevel();
        String[] subscriptionTypes = getResources().getStringArray(R.array.subscription_type);
        // premiumLevel indexes the subscription_type array directly, so it must lie inside the
        // array or the lookup throws.
        subscriptionTypeTextView.setText(subscriptionTypes[premiumLevel]);
        subscriptionTypeTextView.setVisibility(View.VISIBLE);
        // The label is set and shown first; the switch then hides it for every level except 3, 4
        // and 5. Level 4, for example, keeps the label with white text on the gray border
        // background, while level 1 hides it.
        switch (premiumLevel) {
            default:
                subscriptionTypeTextView.setVisibility(View.GONE);
                break;
            case 3:
                CommonUtils.setTextColor(this, R.color.gray500, this.subscriptionTypeTextView);
                this.subscriptionTypeTextView.setBackgroundResource(R.drawable.rounded_cyan_border_1dp_background);
                break;
            case 4:
                CommonUtils.setTextColor(this, R.color.white, this.subscriptionTypeTextView);
                this.subscriptionTypeTextView.setBackgroundResource(R.drawable.rounded_gray_border_1dp_background);
                break;
            case 5:

                CommonUtils.setTextColor(this, R.color.white, this.subscriptionTypeTextView);
                this.subscriptionTypeTextView.setBackgroundResource(R.drawable.rounded_green_border_1dp_background);
                break;
       }

        this.statusTextView.setText(user.getStatus());

        this.updatedTimeTextView.setText(getString(R.string.fragment_user_updated_time, user.getRelativeLastTime()));

        // An unparsable value leaves batteryLevel at 0. For example, "85" gives green, "45" yellow
        // and "abc" red, each shown as the raw text plus "%".
        if (user.battery != null && !user.battery.isEmpty()) {
            int batteryLevel = 0;
            try {
                batteryLevel = Integer.parseInt(user.battery);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.batteryTextView.setText(user.battery + "%");
                if (batteryLevel >= 70) {
                    this.batteryTextView.setBackgroundResource(R.drawable.ic_battery_green);
                } else if (batteryLevel >= 30) {
                    this.batteryTextView.setBackgroundResource(R.drawable.ic_battery_yellow);
                } else {
                    this.batteryTextView.setBackgroundResource(R.drawable.ic_batter_red);
                }
            }
        } else {
            // With no battery value the text is cleared and the background made transparent,
            // replacing any icon left from an earlier user.
            this.batteryTextView.setText(null);
            this.batteryTextView.setBackgroundColor(rootView.getResources().getColor(android.R.color.transparent));
        }

        // For a resultId equal to "10", containing "D" or equal to the own profile id, all five
        // social rows are hidden; otherwise they are shown and labelled. resultId must not be
        // null.
        if (user.resultId.equals("10") || user.resultId.contains("D") || user.resultId.equals(AppPreferences.getProfileId())) {
            this.messagingLayout.setVisibility(View.GONE);
            this.placesLayout.setVisibility(View.GONE);
            this.historyLayout.setVisibility(View.GONE);
            this.addDeleteLayout.setVisibility(View.GONE);
            this.blockUnblockLayout.setVisibility(View.GONE);
        } else {
            this.messagingLayout.setVisibility(View.VISIBLE);
            this.placesLayout.setVisibility(View.VISIBLE);
            this.historyLayout.setVisibility(View.VISIBLE);
            this.addDeleteLayout.setVisibility(View.VISIBLE);
            this.blockUnblockLayout.setVisibility(View.VISIBLE);
            // Friends get a red delete label, anyone else a black add label.
            if (user.isFriend()) {
                this.addDeleteTextView.setText(R.string.fragment_user_delete_label);
                CommonUtils.setTextColor(this, R.color.red400, this.addDeleteTextView);
            } else {
                this.addDeleteTextView.setText(R.string.fragment_user_add_label);
                CommonUtils.setTextColor(this, R.color.black, this.addDeleteTextView);
            }
            // Only the value "1" shows the unblock label; every other value shows block. blocked
            // must not be null.
            if (user.blocked.equals("1")) {
                this.blockUnblockTextView.setText(R.string.fragment_user_unblock_label);
            } else {
                this.blockUnblockTextView.setText(R.string.fragment_user_block_label);
            }
        }

        // The position is drawn last, after the sheet is filled.
        showUserLocation(user);
    }

    /**
     * Hands the dialog the feed item and a UserRatingListener built from this fragment, the dialog
     * and the item, then shows it under RatingDialog.TAG.
     */
    public void showRatingDialog(FeedItem info) {
        RatingDialog dialog = new RatingDialog();
        dialog.info = info;
        dialog.listener = new UserRatingListener(this, dialog, info);
        dialog.show(this.getFragmentManager(), RatingDialog.TAG);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // map is stored before onEnter runs, so presenter code started from onEnter finds the map
        // ready for showUserLocation.
        this.map = map;
        this.clusterManager = new ClusterManager<>(this.getActivity(), this.map);
        this.map.setOnMarkerClickListener(this.clusterManager);
        this.presenter.onEnter();
    }

    /**
     * Takes the radius in metres from the animator's current value, which must be a Float. The
     * first call creates a red circle centred on latLng; later calls only resize it, ignoring
     * latLng, until stopLiveTracking clears the circle.
     */
    public void animatePulse(LatLng latLng, ValueAnimator valueAnimator) {
        if (this.circle != null) {
            this.circle.setRadius(((Float) valueAnimator.getAnimatedValue()).floatValue());
            return;
        }
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(latLng);
        circleOptions.radius(((Float) valueAnimator.getAnimatedValue()).floatValue());
        circleOptions.strokeWidth(2.0f);
        circleOptions.strokeColor(getResources().getColor(R.color.red400));
        circleOptions.fillColor(getResources().getColor(R.color.red400_alpha));
        this.circle = this.map.addCircle(circleOptions);
    }
}
