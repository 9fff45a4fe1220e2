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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.nav.BaseNavFragment;
import app.ui.dialog.ChoosePhotoDialog;
import app.utils.ImageUtils;

import b.k.a.m;
import b.k.a.z;

import c.f.a.c_2;
import c.f.a.j_2;
import c.k.a.b.i.b_2;
import c.k.a.b.i.d_2;
import c.k.a.b.i.g_2;
import c.k.a.b.i.b.e_2;
import c.k.a.b.i.b.f_2;

import com.eldevan.map.App;
import com.eldevan.map.R;
import com.eldevan.map.views.UsersChipGroup;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;

/**
 * Fragment which handles adding new places
 */
public class AddPlaceFragment extends BaseNavFragment implements AddPlaceView, d_2 {
    public static final String TAG = AddPlaceFragment.class.getName();

    public AddPlacePresenter presenter;

    public View rootView;

    public b_2 map;
    public c.k.a.b.i.b.d_2 circle;
    public f_2 marker;
    public int radius;

    public ConstraintLayout radiusControlsLayout;
    public TextView radiusTextView;
    public SeekBar radiusSeekBar;

    public ConstraintLayout bottomSheetLayout;
    public BottomSheetBehavior bottomSheetBehavior;
    public ImageView upDownImageView;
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
    public void A() {
        I = true;
        presenter.onEnter();
    }

    @Override
    public void B() {
        I = true;
        AddPlacePresenterImpl presenterImpl = (AddPlacePresenterImpl) presenter;
        // save the place when event 409 arrives
        presenterImpl.eventBus.subscribe(409, presenterImpl, value -> presenterImpl.savePlace(value));
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_place, container, false);

        FrameLayout f = rootView.findViewById(R.id.fragment_add_place_map_container);

        bottomSheetLayout = rootView.findViewById(R.id.fragment_add_place_bottom_sheet_layout);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);

        bottomSheetBehavior.a(new BottomSheetStateCallback(this));

        upDownImageView = rootView.findViewById(R.id.fragment_add_place_up_down_bottom_image_view);
        c.k.c.d.c_2.a(upDownImageView).subscribe(o -> setBottomSheetExpanded(!isBottomSheetExpanded));

        // toggle the bottom sheet 1.5s after the view is created
        Handler handler = new Handler();
        handler.postDelayed(() -> setBottomSheetExpanded(!isBottomSheetExpanded), 1500L);

        radiusControlsLayout = rootView.findViewById(R.id.fragment_add_place_radius_controls_layout);
        radiusTextView = rootView.findViewById(R.id.fragment_add_place_radius_current_text_view);
        radiusSeekBar = rootView.findViewById(R.id.fragment_add_place_radius_seek_bar);
        radiusSeekBar.setOnSeekBarChangeListener(new RadiusSeekBarListener(this));
        radiusSeekBar.setMax(900);
        radiusSeekBar.setProgress(150);
        radiusControlsLayout.setAlpha(0.6f);

        trackedUsersChipGroup = rootView.findViewById(R.id.fragment_add_place_tracked_users_chip_group);

        imageView = rootView.findViewById(R.id.fragment_add_place_image_view);
        pickImageTextView = rootView.findViewById(R.id.fragment_add_place_pick_image_text_view);
        c.k.c.d.c_2.a(pickImageTextView).subscribe(o -> {
            if (!(ContextCompat.checkSelfPermission(i(), Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(i(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(i(),
                    Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(e(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PERMISSION_REQUEST);
            } else {
                ChoosePhotoDialog dialog = new ChoosePhotoDialog();
                dialog.listener = new ImagePickerCallback(this, dialog);
                // show the dialog through this fragment's manager
                m fragmentManager = this.t_2;
                String tag = ChoosePhotoDialog.TAG;
                dialog.fa = false;
                dialog.ga = true;
                z dialogTransaction = fragmentManager.a();
                dialogTransaction.a(dialog, tag);
                dialogTransaction.a();
            }

        });

        nameEditText = rootView.findViewById(R.id.fragment_add_place_name_edit_text);
        descriptionEditText = rootView.findViewById(R.id.fragment_add_place_description_edit_text);

        visibilityLayout = rootView.findViewById(R.id.fragment_add_place_visibility_layout);
        visibilityImageView = rootView.findViewById(R.id.fragment_add_place_visibility_image_view);

        c.k.c.d.c_2.a(visibilityLayout).subscribe(o -> {
            AddPlacePresenterImpl presenterImpl = (AddPlacePresenterImpl) presenter;
            presenterImpl.isPublic = !presenterImpl.isPublic;
            AddPlaceFragment addPlaceView = (AddPlaceFragment) presenterImpl.view;
            Resources resources = addPlaceView.p();
            int drawableId = presenterImpl.isPublic ? R.drawable.ic_visible : R.drawable.ic_invisible;
            addPlaceView.visibilityImageView.setImageDrawable(resources.getDrawable(drawableId));
        });


        // add the map fragment to its container
        g_2 mapFragment = new g_2();
        b.k.a.a_2 transaction = (b.k.a.a_2) h().a();
        transaction.a(R.id.fragment_add_place_map_container, mapFragment, null);
        transaction.a();
        mapFragment.a(this);

        presenter = new AddPlacePresenterImpl(this);
        presenter.start();

        return rootView;
    }

    static final int REQUEST_IMAGE_CAPTURE = 3413;
    static final int PERMISSION_REQUEST = 3435;
    static final int PICK_IMAGE = 3414;

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras.get("data") == null) {
                return;
            }
            Bitmap imageBitmap = (Bitmap) extras.get("data");
            File f = ImageUtils.saveBitmap(i(), imageBitmap, 100);
            ((AddPlacePresenterImpl) presenter).uploadImage(f.getPath());
        } else if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            Bitmap bm;
            try {
                bm = MediaStore.Images.Media.getBitmap(e().getContentResolver(), uri);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            File f = ImageUtils.saveBitmap(i(), bm, 50);
            ((AddPlacePresenterImpl) presenter).uploadImage(f.getPath());
        }
    }

    @Override
    public void accept(AddPlacePresenter type) {
        this.presenter = type;
    }

    public ImageView getUpDownImageView() {
        return upDownImageView;
    }

    public void setBottomSheetExpanded(boolean expanded) {
        isBottomSheetExpanded = expanded;
        bottomSheetBehavior.c(expanded ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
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


    public final void drawCircle() {
        if (circle != null) {
            circle.a();
        }

        if (marker != null) {
            e_2 circleOptions = new e_2();
            circleOptions.a = marker.a();
            circleOptions.b_4 = radius;
            circleOptions.d = i().getResources().getColor(R.color.red400_alpha);
            circleOptions.e = i().getResources().getColor(R.color.red200_alpha);
            circleOptions.c = 2.0F;

            circle = map.a(circleOptions);
        }
    }


    public void showLoadError(String errorMsg) {
        Toast.makeText(App.instance, errorMsg, Toast.LENGTH_LONG).show();
    }

    public void loadImage(String url) {
        j_2 requestBuilder = c_2.a(this).c().a(new
                c.f.a.g.f_2().a(R.drawable.ic_place_image_stub));
        requestBuilder.F = url;
        requestBuilder.L = true;
        requestBuilder.a(imageView);
    }

    public void showUploadError(String error) {
        Toast.makeText(App.instance, error, Toast.LENGTH_LONG).show();
    }

    public void showError(String err) {
        Toast.makeText(App.instance, err, Toast.LENGTH_LONG).show();
    }

    @Override
    public void a(b_2 googleMap) {
        map = googleMap;
        AddPlacePresenterImpl presenterImpl = (AddPlacePresenterImpl) presenter;
        // move the marker when event 219 delivers a location
        presenterImpl.eventBus.subscribeSticky(219, presenterImpl, value -> presenterImpl.setLocation(value));
    }

}
