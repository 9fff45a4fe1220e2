/*
 * Builds the screen for creating a place: a map with a marker and a radius circle, plus a bottom
 * sheet holding name, description, photo, visibility and tracked-user inputs, with user actions
 * handed to AddPlacePresenterImpl. onCreateView inflates the views, attaches listeners and starts
 * the map load, then creates the presenter, whose onEnter fills the user chips. Later, onMapReady
 * and onResume subscribe presenter methods to event bus ids 219 and 409. The fragment and
 * presenter read each other's public fields directly, so the presenter must exist before onResume,
 * and the map must exist before a location can be drawn. Picked photos come back through
 * onActivityResult and are passed on for upload.
 */
package app.addplace;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import app.nav.BaseNavFragment;
import app.ui.dialog.ChoosePhotoDialog;
import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.jakewharton.rxbinding2.view.RxView;

import com.eldevan.map.App;
import com.eldevan.map.R;
import com.eldevan.map.views.UsersChipGroup;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;

/**
 * Fragment which handles adding new places
 */
public class AddPlaceFragment extends BaseNavFragment implements AddPlaceView, OnMapReadyCallback {
    public static final String TAG = AddPlaceFragment.class.getName();

    /**
     * Created in onCreateView and set again by accept() during onEnter; onPause, onResume and
     * onMapReady assume it is already set and is an AddPlacePresenterImpl.
     */
    public AddPlacePresenter presenter;

    public View rootView;

    /**
     * Null until onMapReady; setLocation skips drawing while it is null.
     */
    public GoogleMap map;
    /**
     * The circle currently on the map, removed and replaced on every drawCircle call.
     */
    public Circle circle;
    /**
     * Set by the presenter's setLocation; drawCircle and savePlace do nothing without it.
     */
    public Marker marker;
    /**
     * Circle radius in meters, set by RadiusSeekBarListener as progress plus 100, so it lies
     * between 100 and 1000.
     */
    public int radius;

    public ConstraintLayout radiusControlsLayout;
    public TextView radiusTextView;
    public SeekBar radiusSeekBar;

    public ConstraintLayout bottomSheetLayout;
    public BottomSheetBehavior bottomSheetBehavior;
    public ImageView upDownImageView;
    /**
     * Mirrors the bottom sheet state; kept in step by setBottomSheetExpanded, which both the
     * toggle button and BottomSheetStateCallback call.
     */
    public boolean isBottomSheetExpanded = false;

    public ImageView imageView;
    public TextView pickImageTextView;

    public EditText nameEditText;
    public EditText descriptionEditText;

    public ConstraintLayout visibilityLayout;
    public ImageView visibilityImageView;

    public UsersChipGroup trackedUsersChipGroup;

    @Override
    public int getTitleResId() {
        return R.string.fragment_add_place_title;
    }

    @Override
    public String getTitle() {
        return TAG;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, which subscribes again on every resume with the presenter as owner;
        // onLeave unregisters that same presenter from the event bus.
        presenter.onLeave();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast relies on onCreateView having built an AddPlacePresenterImpl, which the
        // fragment lifecycle always runs before onResume.
        AddPlacePresenterImpl presenterImpl = (AddPlacePresenterImpl) presenter;
        // save the place when event 409 arrives
        presenterImpl.eventBus.subscribe(409, presenterImpl, value -> presenterImpl.savePlace(value));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_place, container, false);

        bottomSheetLayout = rootView.findViewById(R.id.fragment_add_place_bottom_sheet_layout);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);

        // The callback keeps isBottomSheetExpanded in step when the user drags the sheet instead
        // of tapping the arrow.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetStateCallback(this));

        upDownImageView = rootView.findViewById(R.id.fragment_add_place_up_down_bottom_image_view);
        // Each tap flips the sheet by inverting the current flag, so it works from either state.
        RxView.clicks(upDownImageView).subscribe(o -> setBottomSheetExpanded(!isBottomSheetExpanded));

        // toggle the bottom sheet 1.5s after the view is created
        new Handler().postDelayed(() -> setBottomSheetExpanded(!isBottomSheetExpanded), 1500L);

        radiusControlsLayout = rootView.findViewById(R.id.fragment_add_place_radius_controls_layout);
        radiusTextView = rootView.findViewById(R.id.fragment_add_place_radius_current_text_view);
        radiusSeekBar = rootView.findViewById(R.id.fragment_add_place_radius_seek_bar);
        // The listener is attached before setMax and setProgress, so setting progress to 150
        // already fires it: radius becomes 150 + 100 = 250 and the label is filled in, while
        // drawCircle draws nothing yet because no marker exists.
        radiusSeekBar.setOnSeekBarChangeListener(new RadiusSeekBarListener(this));
        radiusSeekBar.setMax(900);
        radiusSeekBar.setProgress(150);
        // Dimmed until the user touches the seek bar; RadiusSeekBarListener switches between 0.6
        // and 1.
        radiusControlsLayout.setAlpha(0.6f);

        trackedUsersChipGroup = rootView.findViewById(R.id.fragment_add_place_tracked_users_chip_group);

        imageView = rootView.findViewById(R.id.fragment_add_place_image_view);
        pickImageTextView = rootView.findViewById(R.id.fragment_add_place_pick_image_text_view);
        RxView.clicks(pickImageTextView).subscribe(o -> {
            // The photo dialog opens only when read storage, write storage and camera are all
            // granted; if any one is missing, all three are requested together and this click ends
            // there.
            if (!(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PERMISSION_REQUEST);
            } else {
                ChoosePhotoDialog dialog = new ChoosePhotoDialog();
                // The callback keeps the dialog so it can dismiss it before launching the gallery
                // or camera.
                dialog.listener = new ImagePickerCallback(this, dialog);
                // show the dialog through this fragment's manager
                dialog.show(getFragmentManager(), ChoosePhotoDialog.TAG);
            }

        });

        nameEditText = rootView.findViewById(R.id.fragment_add_place_name_edit_text);
        descriptionEditText = rootView.findViewById(R.id.fragment_add_place_description_edit_text);

        visibilityLayout = rootView.findViewById(R.id.fragment_add_place_visibility_layout);
        visibilityImageView = rootView.findViewById(R.id.fragment_add_place_visibility_image_view);

        RxView.clicks(visibilityLayout).subscribe(o -> {
            AddPlacePresenterImpl presenterImpl = (AddPlacePresenterImpl) presenter;
            // Flips the presenter's flag, which starts true; savePlace sends it as "1" or "0", and
            // the icon is swapped to match.
            presenterImpl.isPublic = !presenterImpl.isPublic;
            AddPlaceFragment addPlaceView = (AddPlaceFragment) presenterImpl.view;
            Resources resources = addPlaceView.getResources();
            int drawableId = presenterImpl.isPublic ? R.drawable.ic_visible : R.drawable.ic_invisible;
            addPlaceView.visibilityImageView.setImageDrawable(resources.getDrawable(drawableId));
        });


        // add the map fragment to its container
        SupportMapFragment mapFragment = new SupportMapFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_add_place_map_container, mapFragment, null);
        transaction.commit();
        // The map loads asynchronously, so map stays null until onMapReady, and the location
        // subscription is made only there.
        mapFragment.getMapAsync(this);

        // The presenter is created last, once every view field it reads, such as
        // trackedUsersChipGroup, has been found.
        presenter = new AddPlacePresenterImpl(this);
        // onEnter calls accept() back on this fragment and starts loading the friend list into the
        // chip group.
        presenter.onEnter();

        return rootView;
    }

    /**
     * The three request codes are distinct so results can be told apart; ImagePickerCallback
     * passes the camera and gallery codes, and the permission request uses the middle one.
     */
    static final int REQUEST_IMAGE_CAPTURE = 3413;
    static final int PERMISSION_REQUEST = 3435;
    static final int PICK_IMAGE = 3414;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result with no extras or no "data" bitmap is ignored; otherwise the bitmap is
        // saved to a file whose path goes to uploadImage.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            Bundle extras = data != null ? data.getExtras() : null;
            if (extras == null || extras.get("data") == null) {
                return;
            }
            Bitmap imageBitmap = (Bitmap) extras.get("data");
            // The camera path passes 100 as the last argument to saveBitmap, the gallery path
            // passes 50.
            File file = AppUtils.saveBitmap(getContext(), imageBitmap, 100);
            ((AddPlacePresenterImpl) presenter).uploadImage(file.getPath());
        } else if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            Bitmap bitmap;
            try {
                // A decoding failure, such as an unreadable URI, is reported as an upload error
                // and nothing is uploaded.
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
            } catch (Exception e) {
                e.printStackTrace();
                showUploadError(e.getLocalizedMessage());
                return;
            }
            File file = AppUtils.saveBitmap(getContext(), bitmap, 50);
            ((AddPlacePresenterImpl) presenter).uploadImage(file.getPath());
        }
    }

    @Override
    public void accept(AddPlacePresenter presenter) {
        // Called from the presenter's onEnter with the same instance onCreateView just created.
        this.presenter = presenter;
    }

    public ImageView getUpDownImageView() {
        return upDownImageView;
    }

    /**
     * Updates the flag before the state so every caller sees the same value; the state callback
     * calls this with the state the sheet has already reached, only to re-sync the flag after a
     * drag.
     */
    public void setBottomSheetExpanded(boolean expanded) {
        isBottomSheetExpanded = expanded;
        bottomSheetBehavior.setState(expanded ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
    }

    public TextView getRadiusTextView() {
        return radiusTextView;
    }

    public ConstraintLayout getRadiusControlsLayout() {
        return radiusControlsLayout;
    }

    public int getRadius() {
        return radius;
    }

    public SeekBar getRadiusSeekBar() {
        return radiusSeekBar;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }


    /**
     * Any previous circle is removed first so at most one is drawn; a new one is added only when a
     * marker exists, centered on it with the current radius in meters, a thin stroke and
     * translucent colours. Called on radius changes and after setLocation places the marker.
     */
    public final void drawCircle() {
        if (circle != null) {
            circle.remove();
        }

        if (marker != null) {
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(marker.getPosition());
            circleOptions.radius(radius);
            circleOptions.strokeColor(getContext().getResources().getColor(R.color.red400_alpha));
            circleOptions.fillColor(getContext().getResources().getColor(R.color.red200_alpha));
            circleOptions.strokeWidth(2.0F);

            circle = map.addCircle(circleOptions);
        }
    }


    /**
     * Error toasts use the App.instance context rather than the fragment's own.
     */
    public void showLoadError(String errorMsg) {
        Toast.makeText(App.instance, errorMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Glide shows the stub drawable until the bitmap at url loads, and ties the request to this
     * fragment's lifecycle.
     */
    public void loadImage(String url) {
        RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap().apply(new
                RequestOptions().placeholder(R.drawable.ic_place_image_stub));
        requestBuilder.load(url);
        requestBuilder.into(imageView);
    }

    public void showUploadError(String error) {
        Toast.makeText(App.instance, error, Toast.LENGTH_LONG).show();
    }

    public void showError(String error) {
        Toast.makeText(App.instance, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // map is stored before subscribing, so setLocation finds it non-null when an event 219
        // location arrives.
        map = googleMap;
        AddPlacePresenterImpl presenterImpl = (AddPlacePresenterImpl) presenter;
        // move the marker when event 219 delivers a location
        presenterImpl.eventBus.subscribeLast(219, presenterImpl, value -> presenterImpl.setLocation(value));
    }

}
