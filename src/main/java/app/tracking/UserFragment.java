package app.tracking;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import app.common.CryptoUtils;
import app.model.AppPreferences;
import app.model.FeedItem;
import app.model.UserDetails;
import app.ui.dialog.RatingDialog;

import b.a.a.AlertDialog;

import c.f.a.Glide;
import c.f.a.RequestBuilder;
import c.f.a.g.RequestOptions;
import c.k.a.b.i.GoogleMap;
import c.k.a.b.i.OnMapReadyCallback;
import c.k.a.b.i.SupportMapFragment;
import c.k.a.b.i.b.BitmapDescriptor;
import c.k.a.b.i.b.Circle;
import c.k.a.b.i.b.CircleOptions;
import c.k.a.b.i.b.MarkerOptions;
import c.k.e.a.a.ClusterItem;
import c.k.e.a.a.ClusterManager;

import com.eldevan.map.App;
import com.eldevan.map.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import de.hdodenhof.circleimageview.CircleImageView;

import g.a.a.Blurry;
import g.a.a.a.BlurFactor;
import g.a.a.a.BlurTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen showing one user's photo, status, battery and action rows in a bottom sheet over a map.
 * The presenter's onEnter runs only from onMapReady, after the map and cluster manager are set.
 */
public class UserFragment extends BaseNavFragment implements UserView, OnMapReadyCallback {
    /**
     * Also returned as the title string by getTitle.
     */
    public static final String TAG = "c.h.a.h.x.V";
    public UserPresenter presenter;
    public View rootView;

    public GoogleMap map;
    public ClusterManager<ClusterItem> clusterManager;
    public List<UserDetails> items = new ArrayList<>();
    public TextView locationUnavailableTextView;
    public ImageView mapSnapshotImageView;

    /**
     * Kept in step with the sheet by setSheetExpanded and SheetStateCallback.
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
    public CountDownTimer liveTrackingTimer;

    public Circle circle;

    public ValueAnimator circleAnimator;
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
     * Reset to false on every showUser. While it is true, tapping the update-location row only
     * shows a toast instead of requesting a location.
     */
    public boolean locationUpdateSent = false;

    /**
     * Static accessors used by LiveTrackingTimer, SheetStateCallback and ReportOptionListener.
     */
    public static TextView getLiveTrackingTimerTextView(UserFragment f) {
        return f.liveTrackingTimerTextView;
    }

    public static ImageView getUpDownImageView(UserFragment f) {
        return f.upDownImageView;
    }

    /**
     * Sets the same flag as B and additionally tells the presenter onLeave.
     */
    @Override
    public void A() {
        I = true;
        this.presenter.onLeave();
    }

    @Override
    public void B() {
        I = true;
    }

    @Override
    public String getTitle() {
        return TAG;
    }

    @Override
    public int getTitleResId() {
        return R.string.fragment_user_title;
    }

    public void showRouteError() {
        CryptoUtils.showToast(this, R.string.fragment_user_route_error, App.instance, 1);
    }

    /**
     * Each piece can be null if live tracking never started, hence the checks. The controls row is
     * hidden in every case; 8 is View.GONE.
     */
    public void stopLiveTracking() {
        if (this.circleAnimator != null) {
            this.circleAnimator.cancel();
        }
        if (this.liveTrackingTimer != null) {
            this.liveTrackingTimer.cancel();
        }
        if (this.circle != null) {
            this.circle.a();
        }
        this.liveTrackingControlsLayout.setVisibility(8);
    }

    public void showUserAdded() {
        CryptoUtils.showToast(this, R.string.fragment_user_added, App.instance, 1);
    }

    public void showUserDeleted() {
        CryptoUtils.showToast(this, R.string.fragment_user_deleted, App.instance, 1);
    }

    public void showNotFriendError() {
        CryptoUtils.showToast(this, R.string.fragment_user_is_not_friend, App.instance, 1);
    }

    public void showLocationUpdateSuccess() {
        // Any failure while building or showing the snackbar is logged, not thrown.
        try {
            Snackbar snackbar = Snackbar.a(K, getString(R.string.fragment_user_location_update_success), 0);
            snackbar.h = 7000;
            snackbar.f();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(String message) {
        // 1 is Toast.LENGTH_LONG.
        Toast.makeText(App.instance, message, 1).show();
    }

    /**
     * Always collapses the sheet as a side effect.
     */
    public void setLocationUpdateSent(boolean sent) {
        this.locationUpdateSent = sent;
        setSheetExpanded(false);
    }

    /**
     * 3 and 4 match the states SheetStateCallback maps back to true and false.
     */
    public void setSheetExpanded(boolean sheetExpanded) {
        this.sheetExpanded = sheetExpanded;
        this.bottomSheet.c(this.sheetExpanded ? 3 : 4);
        // 0 is View.VISIBLE. Expanding while the history controls are showing hides them and
        // redraws the current user's position on the map.
        if (sheetExpanded && this.historyControlsLayout.getVisibility() == 0) {
            this.historyControlsLayout.setVisibility(8);
            LocationSharePresenter p = (LocationSharePresenter) this.presenter;
            if (p.currentUser != null) {
                ((UserFragment) p.view).showUserLocation(p.currentUser);
            }
        }
    }

    /**
     * Throws ClassCastException if the argument is not a UserPresenter.
     */
    @Override
    public void setPresenter(Object presenter) {
        this.presenter = (UserPresenter) presenter;
    }

    /**
     * Only "yes" calls removeFriend; the "no" listener does nothing and just closes the dialog.
     */
    public void confirmDelete(String userText) {
        AlertDialog.Builder b = new AlertDialog.Builder(this.i());
        b.a.f = this.getString(R.string.fragment_user_delete_warning);
        b.a.h = this.getString(R.string.fragment_user_delete_are_you_sure, userText);
        b.b(R.string.yes, (dialog, which) -> ((LocationSharePresenter) UserFragment.this.presenter).removeFriend());
        b.a(R.string.no, (dialog, which) -> {
        });
        b.a.c = R.drawable.ic_warning;
        b.b();
    }

    public static UserPresenter getPresenter(UserFragment f) {
        return f.presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view creation adds a new map child fragment and builds a new presenter.
        this.rootView = inflater.inflate(R.layout.fragment_user, container, false);
        FrameLayout mapContainer = (FrameLayout) this.rootView.findViewById(R.id.fragment_user_map_container);
        this.locationUnavailableTextView = (TextView) this.rootView.findViewById(R.id.fragment_user_location_unavailable_text_view);
        this.mapSnapshotImageView = (ImageView) this.rootView.findViewById(R.id.fragment_user_map_snapshot_image_view);

        this.upDownImageView = (ImageView) this.rootView.findViewById(R.id.fragment_user_up_down_bottom_image_view);

        this.bottomSheetLayout = (ConstraintLayout) this.rootView.findViewById(R.id.fragment_user_bottom_sheet_layout);
        this.bottomSheet = BottomSheetBehavior.b(this.bottomSheetLayout);
        this.userImageView = (CircleImageView) this.rootView.findViewById(R.id.fragment_user_image_view);
        this.nameTextView = (TextView) this.rootView.findViewById(R.id.fragment_user_name_text_view);
        this.friendStatusTextView = (TextView) this.rootView.findViewById(R.id.fragment_user_friend_status_text_view);
        this.subscriptionTypeTextView = (TextView) this.rootView.findViewById(R.id.fragment_user_subscription_type_text_view);
        this.statusTextView = (TextView) this.rootView.findViewById(R.id.fragment_user_status_text_view);
        this.batteryTextView = (TextView) this.rootView.findViewById(R.id.fragment_user_battery_text_view);
        this.updateLocationLayout = (ConstraintLayout) this.rootView.findViewById(R.id.fragment_user_update_location_layout);
        this.updatedTimeTextView = (TextView) this.rootView.findViewById(R.id.fragment_user_updated_time_text_view);
        this.liveTrackingLayout = (ConstraintLayout) this.rootView.findViewById(R.id.fragment_user_live_tracking_layout);
        this.routeLayout = (ConstraintLayout) this.rootView.findViewById(R.id.fragment_user_route_layout);
        this.messagingLayout = (ConstraintLayout) this.rootView.findViewById(R.id.fragment_user_messaging_layout);
        this.placesLayout = (ConstraintLayout) this.rootView.findViewById(R.id.fragment_user_places_layout);
        this.historyLayout = (ConstraintLayout) this.rootView.findViewById(R.id.fragment_user_history_layout);
        this.addDeleteTextView = (TextView) this.rootView.findViewById(R.id.fragment_user_add_delete_text_view);
        this.addDeleteLayout = (ConstraintLayout) this.rootView.findViewById(R.id.fragment_user_add_delete_layout);
        this.blockUnblockTextView = (TextView) this.rootView.findViewById(R.id.fragment_user_block_unblock_text_view);
        this.blockUnblockLayout = (ConstraintLayout) this.rootView.findViewById(R.id.fragment_user_block_unblock_layout);
        this.liveTrackingControlsLayout = (ConstraintLayout) this.rootView.findViewById(R.id.fragment_user_live_tracking_controls_layout);
        this.liveTrackingTimerTextView = (TextView) this.rootView.findViewById(R.id.fragment_user_live_tracking_timer_text_view);
        this.liveTrackingStopTextView = (TextView) this.rootView.findViewById(R.id.fragment_user_live_tracking_stop_text_view);
        this.historyControlsLayout = (ConstraintLayout) this.rootView.findViewById(R.id.fragment_user_history_controls_layout);
        TextView historyDateTextView = (TextView) this.rootView.findViewById(R.id.fragment_user_history_date_text_view);
        ImageView historyPrevImageView = (ImageView) this.rootView.findViewById(R.id.fragment_user_history_left_image_view);
        ImageView historyNextImageView = (ImageView) this.rootView.findViewById(R.id.fragment_user_history_right_image_view);
        SupportMapFragment mapFragment = new SupportMapFragment();
        b.k.a.a_2 ft = (b.k.a.a_2) this.h().a();
        ft.a(R.id.fragment_user_map_container, mapFragment, (String) null);
        ft.a();
        mapFragment.a(this);
        // Replaces any presenter given earlier through setPresenter.
        this.presenter = new LocationSharePresenter(this);
        return this.rootView;
    }

    /**
     * Does nothing until onMapReady has stored the map. A position of exactly (0,0) counts as
     * unknown when a last location is stored: the camera moves there at zoom 17 and a blurred
     * snapshot covers the map. Otherwise a marker is placed at the user's position, (0,0)
     * included, and the camera goes there at zoom 17.
     */
    public void showUserLocation(UserDetails user) {
        if (this.map == null) {
            return;
        }
        this.map.a();

        LatLng userPosition = user.getPosition();
        BitmapDescriptor icon = b.w.U.a(R.drawable.ic_map_marker);
        if (userPosition.a == 0.0d && userPosition.b_4 == 0.0d && AppPreferences.getLastLocation() != null) {
            LatLng posLatLng = AppPreferences.getLastLocation();
            this.map.b(b.w.U.a(posLatLng, 17.0f));
            setSnapshotVisible(true);
        } else {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.a(userPosition);
            markerOptions.d = icon;
            this.map.a(markerOptions);

            this.map.a(b.w.U.a(userPosition, 17.0f));
        }
    }

    /**
     * Showing is deferred 500 ms on a Handler tied to the calling thread's looper, while hiding
     * takes effect at once. A hide issued within 500 ms of a show is therefore overridden when the
     * snapshot arrives.
     */
    public final void setSnapshotVisible(boolean isVisible) {
        if (isVisible) {
            new Handler().postDelayed(() -> map.a((GoogleMap.SnapshotReadyCallback) bitmap -> {
                locationUnavailableTextView.setVisibility(0);
                mapSnapshotImageView.setVisibility(0);
                mapSnapshotImageView.setImageBitmap(bitmap);

                // blur the map snapshot shown while the location is unavailable
                Blurry.Composer blurBuilder = Blurry.a(i());
                BlurFactor factor = blurBuilder.c;
                factor.c = 10;
                factor.d = 2;
                Blurry.ImageComposer blur = blurBuilder.a(bitmap);
                ImageView imageView = mapSnapshotImageView;
                blur.c.a = blur.b.getWidth();
                blur.c.b = blur.b.getHeight();
                if (blur.d) {
                    BlurTask task = new BlurTask(imageView.getContext(), blur.b, blur.c, new g.a.a.a_2(blur, imageView));
                    BlurTask.a.execute(new g.a.a.a.c_2(task));
                } else {
                    imageView.setImageDrawable(new BitmapDrawable(blur.a.getResources(),
                            c.k.c.d.c_2.a(imageView.getContext(), blur.b, blur.c)));
                }
            }), 500);
        } else {
            this.locationUnavailableTextView.setVisibility(8);
            this.mapSnapshotImageView.setVisibility(8);
        }
    }

    /**
     * Only "yes" calls addFriend; the "no" listener does nothing.
     */
    public void confirmAdd(String userText) {
        AlertDialog.Builder b = new AlertDialog.Builder(this.i());
        b.a.f = this.getString(R.string.fragment_user_add_warning);
        b.a.h = this.getString(R.string.fragment_user_add_are_you_sure, userText);
        b.b(R.string.yes, (dialog, which) -> ((LocationSharePresenter) UserFragment.this.presenter).addFriend());
        b.a(R.string.no, (dialog, which) -> {
        });
        b.a.c = R.drawable.ic_warning;
        b.b();

    }

    /**
     * Binds every action row, fills the sheet from user and finishes by placing the user on the
     * map. The snapshot is hidden first; showUserLocation shows it again when the position is
     * unknown.
     */
    public void showUser(UserDetails user) {
        setSnapshotVisible(false);
        c.k.c.d.c_2.a(this.upDownImageView).subscribe((c) -> {
            this.setSheetExpanded(! this.sheetExpanded);
        });
        this.bottomSheet.a(new SheetStateCallback(this));
        c.k.c.d.c_2.a(this.updateLocationLayout).subscribe((c) -> {
            if (!UserFragment.this.locationUpdateSent) {
                ((LocationSharePresenter) this.presenter).requestLocation();
            } else {
                CryptoUtils.showToast(this, R.string.fragment_user_location_update_already_sent, App.instance, 1);
            }

        });

        // Live tracking and history rows only report that the feature is unavailable.
        c.k.c.d.c_2.a(this.liveTrackingLayout).subscribe((c) -> {
                CryptoUtils.showToast(UserFragment.this, R.string.feature_is_not_available, App.instance, 1);
            }
        );

        // Acts only while the presenter's live tracking is on.
        c.k.c.d.c_2.a(this.liveTrackingStopTextView).subscribe((c) -> {
            if (((LocationSharePresenter) this.presenter).liveTracking) {
                ((LocationSharePresenter) this.presenter).setLiveTracking(false);
            }
        });
        c.k.c.d.c_2.a(this.routeLayout).subscribe((c) -> {
            LocationSharePresenter p = (LocationSharePresenter) this.presenter;
            // (0,0) counts as no location here, as it does in showUserLocation.
            if (p.currentUser.getLatitude() == 0.0d && p.currentUser.getLongitude() == 0.0d) {
                ((UserFragment) p.view).showRouteError();
                return;
            }
            // %s formats each double with Double.toString, so the decimal separator is "." in
            // every locale, giving e.g. daddr=52.5,13.4.
            UserFragment view = (UserFragment) p.view;
            double latitude = p.currentUser.getLatitude();
            double longitude = p.currentUser.getLongitude();
            UserPresenter p2 = view.presenter;
            ((LocationSharePresenter) p2).showMessage(String.format("http://maps.google.com/maps?daddr=%s,%s", latitude, longitude));
        });
        c.k.c.d.c_2.a(this.messagingLayout).subscribe((c) -> {
            ((LocationSharePresenter) this.presenter).openProfile();

        });
        c.k.c.d.c_2.a(this.placesLayout).subscribe((c) -> {
            LocationSharePresenter p = (LocationSharePresenter) this.presenter;
            // Event 220 is posted only when there is a current user.
            if (p.currentUser != null) {
                p.eventBus.post(220, p.currentUser);
            }
        });
        c.k.c.d.c_2.a(this.historyLayout).subscribe((c) -> {
            CryptoUtils.showToast(UserFragment.this, R.string.feature_is_not_available, App.instance, 1);
        });
        // The add/delete row calls updateStatus, the same action as the friend-status badge.
        c.k.c.d.c_2.a(this.addDeleteLayout).subscribe((view) -> {
            ((LocationSharePresenter) this.presenter).updateStatus();
        });

        // The block/unblock row calls sendLocation.
        c.k.c.d.c_2.a(this.blockUnblockLayout).subscribe((view) -> {
            ((LocationSharePresenter) this.presenter).sendLocation();
        });

        // Cleared for each shown user so that user's location can be requested.
        this.locationUpdateSent = false;

        RequestBuilder<Bitmap> requestBuilder = Glide.c(this.rootView.getContext()).c().a(new RequestOptions().a(R.drawable.ic_man_user_image_stub));
        requestBuilder.a(user.photoUrl);
        requestBuilder.a(this.userImageView);

        this.nameTextView.setText(user.getName());

        // OUTGOING is the only state that clears the badge's click listener; FRIENDS, NOT_FRIENDS
        // and INCOMING all call updateStatus.
        switch (user.getFriendshipState()) {
            case NOT_FRIENDS:
                friendStatusTextView.setVisibility(View.VISIBLE);
                friendStatusTextView.setText(i().getResources().getString(R.string.fragment_user_add_to_friends));
                friendStatusTextView.setTextColor(i().getResources().getColor(R.color.white));
                friendStatusTextView.setBackgroundResource(R.drawable.rounded_green_border_1dp_background);
                friendStatusTextView.setOnClickListener((view) -> {
                    ((LocationSharePresenter) this.presenter).updateStatus();

                });
                break;
            case FRIENDS:
                friendStatusTextView.setVisibility(View.VISIBLE);
                friendStatusTextView.setText(i().getResources().getString(R.string.fragment_user_already_friend));
                friendStatusTextView.setTextColor(i().getResources().getColor(R.color.light_green500));
                friendStatusTextView.setBackgroundResource(R.drawable.rounded_green_border_1dp);
                friendStatusTextView.setOnClickListener((view) -> {
                    ((LocationSharePresenter) this.presenter).updateStatus();
                });
                break;
            case OUTGOING:
                friendStatusTextView.setVisibility(View.VISIBLE);
                friendStatusTextView.setText(i().getResources().getString(R.string.fragment_user_out_request));
                friendStatusTextView.setTextColor(i().getResources().getColor(R.color.white));
                friendStatusTextView.setBackgroundResource(R.drawable.rounded_gray_border_1dp_background);
                friendStatusTextView.setOnClickListener(null);
                break;
            case INCOMING:
                friendStatusTextView.setVisibility(View.VISIBLE);
                friendStatusTextView.setText(i().getResources().getString(R.string.fragment_user_in_request));
                friendStatusTextView.setTextColor(i().getResources().getColor(R.color.white));
                friendStatusTextView.setBackgroundResource(R.drawable.rounded_gray_border_1dp_background);
                friendStatusTextView.setOnClickListener((view) -> {
                    ((LocationSharePresenter) this.presenter).updateStatus();
                });
                break;

        }

        // premiumLevel indexes subscription_type directly, so a level outside that array throws.
        // Only levels 3 to 5 get styling; any other level hides the label, although its text is
        // still set.
        int premiumLevel = user.getPremiumLevel();
        String[] mDataArray = getResources().getStringArray(R.array.subscription_type);
        subscriptionTypeTextView.setText(mDataArray[premiumLevel]);
        switch (premiumLevel) {
            default:
                subscriptionTypeTextView.setVisibility(View.GONE);
                break;
            case 3:
                CryptoUtils.setTextColor(this, R.color.gray500, this.subscriptionTypeTextView);
                this.subscriptionTypeTextView.setBackgroundResource(R.drawable.rounded_cyan_border_1dp_background);
                break;
            case 4:
                CryptoUtils.setTextColor(this, R.color.white, this.subscriptionTypeTextView);
                this.subscriptionTypeTextView.setBackgroundResource(R.drawable.rounded_gray_border_1dp_background);
                break;
            case 5:

                CryptoUtils.setTextColor(this, R.color.white, this.subscriptionTypeTextView);
                this.subscriptionTypeTextView.setBackgroundResource(R.drawable.rounded_green_border_1dp_background);
                break;
       }

        this.statusTextView.setText(user.getStatus());

        this.updatedTimeTextView.setText(getString(R.string.fragment_user_updated_time, user.getRelativeLastTime()));

        // Null or empty battery clears both text and background. A non-numeric value is still
        // shown with "%" and counts as 0, so it gets the red icon. Levels 70 and above are green
        // and 30 to 69 are yellow; for example "45" shows yellow.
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
            this.batteryTextView.setText(null);
            this.batteryTextView.setBackgroundColor(rootView.getResources().getColor(android.R.color.transparent));
        }

        // Ids equal to "10", ids containing "D" and the signed-in profile get no messaging,
        // places, history, add/delete or block rows. Route, update-location and live-tracking rows
        // stay as they are.
        if (user.id.equals("10") || user.id.contains("D") || user.id.equals(AppPreferences.getProfileId())) {
            this.messagingLayout.setVisibility(View.GONE);
            this.placesLayout.setVisibility(View.GONE);
            this.historyLayout.setVisibility(View.GONE);
            this.addDeleteLayout.setVisibility(View.GONE);
            this.blockUnblockLayout.setVisibility(View.GONE);
        } else {
            if (user.isFriend()) {
                this.addDeleteTextView.setText(R.string.fragment_user_delete_label);
                CryptoUtils.setTextColor(this, R.color.red400, this.addDeleteTextView);
            } else {
                this.addDeleteTextView.setText(R.string.fragment_user_add_label);
                CryptoUtils.setTextColor(this, R.color.black, this.addDeleteTextView);
            }
            // blocked must be non-null here; only the value "1" counts as blocked.
            if (user.blocked.equals("1")) {
                this.blockUnblockTextView.setText(R.string.fragment_user_unblock_label);
            } else {
                this.blockUnblockTextView.setText(R.string.fragment_user_block_label);
            }
        }

        showUserLocation(user);
    }

    /**
     * The listener holds both the dialog and info so rating callbacks can reach the presenter and
     * the user id.
     */
    public void showRatingDialog(FeedItem info) {
        RatingDialog dialog = new RatingDialog();
        dialog.info = info;
        dialog.listener = new ReportOptionListener(this, dialog, info);
        dialog.show(this.t_2, RatingDialog.TAG);
    }

    /**
     * From this point showUserLocation no longer returns early, since onEnter runs only after the
     * map is stored.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        this.clusterManager = new ClusterManager<>(this.e(), this.map);
        this.map.a((GoogleMap.f_2) this.clusterManager);
        this.presenter.onEnter();
    }

    /**
     * The first call builds a circle at latLng from the animator's current value. Later calls only
     * pass the new animated value to the existing circle, so latLng is ignored after the first
     * call. Requires map to be set.
     */
    public void updateCircle(LatLng latLng, ValueAnimator valueAnimator) {
        if (this.circle != null) {
            this.circle.a(((Float) valueAnimator.getAnimatedValue()).floatValue());
            return;
        }
        GoogleMap googleMap = this.map;
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.a = latLng;
        circleOptions.b_4 = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        circleOptions.c = 2.0f;
        circleOptions.d = getResources().getColor(R.color.red400);
        circleOptions.e = getResources().getColor(R.color.red400_alpha);
        this.circle = googleMap.a(circleOptions);
    }
}
