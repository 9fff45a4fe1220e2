/*
 * Screen for editing a place: a map with a draggable marker and a circle sized by a seek bar, plus
 * a bottom sheet with photo, name, description, a visibility toggle and a chip group of users.
 * onCreateView wires the views and listeners, adds a child map fragment and creates the presenter.
 * Once the map is ready, the presenter takes the place from the bus and pushes it back into
 * bindPlace. The radius field is shared with RadiusSeekListener, which derives it from seek bar
 * progress. The marker and circle are shared with MarkerDragListener through setMarker and
 * redrawCircle. Photos chosen through ChoosePhotoDialog come back in onActivityResult, are saved
 * to a file and are handed to the presenter for upload.
 */
package app.editplace;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import app.ui.dialog.ChoosePhotoDialog;
import app.model.event.Event;
import app.nav.BaseNavFragment;
import app.util.AppUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jakewharton.rxbinding2.view.RxView;

import com.eldevan.map.App;
import com.eldevan.map.R;
import com.eldevan.map.views.UsersChipGroup;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;

public class EditPlaceFragment extends BaseNavFragment implements EditPlaceView, OnMapReadyCallback
{
	public static final String TAG = EditPlaceFragment.class.getCanonicalName();
	
	/**
	 * Request codes that ImagePickerListener passes to the camera and gallery helpers;
	 * onActivityResult matches on them.
	 */
	public static final int TAKE_PHOTO        = 3413;
	public static final int GET_FROM_GALLERY  = 3414;
	/**
	 * Request code for the combined storage and camera permission request made when the pick-image
	 * text is tapped.
	 */
	private static final int RESTRICTED_PERMS_REQ_CODE = 3435;

	
	public EditPlacePresenter         presenter;
	public View                       rootView;
	public GoogleMap                  map;
	public Marker                     marker;
	public Circle                     circle;
	/**
	 * Circle radius in meters. It is kept equal to seek bar progress plus 100, so with the bar's
	 * maximum of 900 it spans 100 to 1000.
	 */
	public int                        radius;
	public ConstraintLayout           radiusControlsLayout;
	public SeekBar                    radiusSeekBar;
	public TextView                   radiusText;
	public ConstraintLayout           bottomSheetLayout;
	public BottomSheetBehavior        bottomSheetBehavior;
	/**
	 * Mirrors the bottom sheet state. setExpanded updates it, and BottomSheetStateListener also
	 * calls setExpanded when the user drags the sheet.
	 */
	public boolean                    expanded             = false;
	public ImageView                  upDownImage;
	public ImageView                  placeImageView;
	public TextView                   pickImageText;
	public EditText                   nameEdit;
	public EditText                   descriptionEdit;
	public ConstraintLayout           visibilityLayout;
	public ImageView                  visibilityImage;
	public UsersChipGroup             usersChipGroup;
	
	
	
	
	@Override
	public View onCreateView(final LayoutInflater _layoutInflater,
	                  final ViewGroup _viewGroup,
	                  final Bundle _savedInstanceState)
	{
		rootView = _layoutInflater.inflate(R.layout.fragment_edit_place, _viewGroup, false);
		
		bottomSheetLayout = rootView.findViewById(R.id.fragment_edit_place_bottom_sheet_layout);
		bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
		bottomSheetBehavior.setBottomSheetCallback(new BottomSheetStateListener(this));
		
		upDownImage = rootView.findViewById(R.id.fragment_edit_place_up_down_bottom_image_view);
		// Each tap flips the sheet between collapsed and expanded.
		RxView.clicks(upDownImage).subscribe(e -> setExpanded(!expanded));
		// After 1.5 s the sheet is toggled once. expanded is read when the task runs, so a sheet
		// that starts collapsed opens, but a tap made before then makes this task close it again.
		new Handler().postDelayed(() -> setExpanded(!expanded), 1500);
		
		
		radiusControlsLayout = rootView.findViewById(R.id.fragment_edit_place_radius_controls_layout);
		radiusText = rootView.findViewById(R.id.fragment_edit_place_radius_current_text_view);
		radiusSeekBar = rootView.findViewById(R.id.fragment_edit_place_radius_seek_bar);
		// The listener is attached before setMax and setProgress. Setting progress to 150
		// therefore runs it, which sets radius to 150 + 100 = 250 and fills the label. No circle
		// is drawn yet because marker is still null.
		radiusSeekBar.setOnSeekBarChangeListener(new RadiusSeekListener(this));
		radiusSeekBar.setMax(900);
		radiusSeekBar.setProgress(150);
		// The controls stay dimmed at 0.6 until touched. RadiusSeekListener raises alpha to 1
		// while dragging and restores 0.6 afterwards.
		radiusControlsLayout.setAlpha(0.6f);
		usersChipGroup = rootView.findViewById(R.id.fragment_edit_place_tracked_users_chip_group);
		
		placeImageView = rootView.findViewById(R.id.fragment_edit_place_image_view);
		pickImageText = rootView.findViewById(R.id.fragment_edit_place_pick_image_text_view);
		RxView.clicks(pickImageText)
		.subscribe(e -> {
			// The photo chooser opens only when every permission is granted, otherwise they are requested
			if ((ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
				 == PackageManager.PERMISSION_GRANTED)
				&&
				(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
				 == PackageManager.PERMISSION_GRANTED)
				&&
				(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
				 == PackageManager.PERMISSION_GRANTED))
			{
				ChoosePhotoDialog choosePhotoDialog = new ChoosePhotoDialog();
				choosePhotoDialog.listener =
					new ImagePickerListener(EditPlaceFragment.this,
					                                choosePhotoDialog);
				// ImagePickerListener handles the chosen action: it dismisses the dialog and
				// starts the camera or the gallery with TAKE_PHOTO or GET_FROM_GALLERY.
				choosePhotoDialog.show(getFragmentManager(), ChoosePhotoDialog.TAG);
			} else {
				// The dialog is not opened on this path; the request goes through the activity
				// with RESTRICTED_PERMS_REQ_CODE.
				ActivityCompat.requestPermissions(getActivity(), new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA
				}, RESTRICTED_PERMS_REQ_CODE);
			}
		});
		
		nameEdit = rootView.findViewById(R.id.fragment_edit_place_name_edit_text);
		descriptionEdit = rootView.findViewById(R.id.fragment_edit_place_description_edit_text);
		visibilityLayout = rootView.findViewById(R.id.fragment_edit_place_visibility_layout);
		visibilityImage = rootView.findViewById(R.id.fragment_edit_place_visibility_image_view);
		
		// Toggling changes only the presenter's place and the icon. The new flag is sent only when
		// the whole place is saved.
		RxView.clicks(visibilityLayout)
		.subscribe(e -> {
			((EditPlacePresenterImpl) presenter).switchVisibility();
		});
		
		
		// The map lives in a child fragment. getMapAsync calls onMapReady once the map is usable,
		// and onMapReady in turn starts the place subscription.
		SupportMapFragment mapFragment = new SupportMapFragment();
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.fragment_edit_place_map_container, mapFragment, null);
		fragmentTransaction.commit();
		
		mapFragment.getMapAsync(this);
		// onEnter makes the presenter call accept, which assigns the same presenter back to this
		// field.
		presenter = new EditPlacePresenterImpl(this);
		presenter.onEnter();
		
		
		
		return rootView;
	}
	
	
	@Override
	public void onActivityResult(final int _requestCode, final int _resultCode, final Intent _data)
	{
		// The camera result is read from the "data" extra as a Bitmap. A missing intent, missing
		// extras or a missing bitmap ends here with no upload.
		if (_requestCode == TAKE_PHOTO && _resultCode == Activity.RESULT_OK)
		{
			Bundle extras = _data != null ? _data.getExtras() : null;
			
			if (extras == null || extras.get("data") == null)
				return;
			
			Bitmap bitmap = (Bitmap) extras.get("data");
			
			// AppUtils.saveBitmap writes the bitmap to a file, with 100 here against 50 for
			// gallery images. The file's path goes to uploadPhoto, which sets the loading state
			// and sends the file.
			File imageFile = AppUtils.saveBitmap(getContext(), bitmap, 100);
			
			((EditPlacePresenterImpl) presenter).uploadPhoto(imageFile.getPath());
		}
		else if (_requestCode == GET_FROM_GALLERY && _resultCode == Activity.RESULT_OK)
		{
			// The gallery result carries a content Uri, which the content resolver decodes into a
			// Bitmap. If decoding fails, its message is shown as a toast and the upload is
			// skipped.
			Uri selectedImage = _data.getData();
			Bitmap bitmap = null;
			try
			{
				bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),
				                                           selectedImage);
			}
			catch (Exception _e)
			{
				_e.printStackTrace();
				showMessageToast(_e.getLocalizedMessage());
				return;
			}
			File imageFile = AppUtils.saveBitmap(getContext(), bitmap, 50);
			
			((EditPlacePresenterImpl) presenter).uploadPhoto(imageFile.getPath());
		}
	}
	
	
	@Override
	public int getTitleResId()
	{
		return R.string.fragment_edit_place_title;
	}
	
	
	@Override
	public String getTitle()
	{
		return TAG;
	}
	
	
	/**
	 * Replaces the radius circle. The old circle is removed first so that only one is shown, then
	 * a new one is centred on the marker with radius meters. With no marker, nothing is drawn.
	 * marker is set only once the map exists, so map is usable here. This runs on every seek
	 * change and every marker drag.
	 */
	public final void updateCircle()
	{
		if (circle != null)
			circle.remove();
		
		if (marker != null)
		{
			CircleOptions circleOptions = new CircleOptions();
			circleOptions.center(marker.getPosition());
			circleOptions.radius(radius);
			circleOptions.strokeColor(getContext().getResources().getColor(R.color.red400_alpha));
			circleOptions.fillColor(getContext().getResources().getColor(R.color.red200_alpha));
			circleOptions.strokeWidth(2f);
			circle = map.addCircle(circleOptions);
		}
	}
	
	
	/**
	 * Fills the screen from a loaded place: radius and seek bar, marker and circle, image, texts
	 * and visibility icon. It then asks the presenter for users, whose checked state depends on
	 * the place's followers.
	 */
	public void bindPlace(final Event _place)
	{
		String radiusString = _place.distance;
		
		// A null distance keeps the current radius. For example, distance "300" gives radius 300
		// and progress 200. The seek listener then recomputes radius as progress + 100, so any
		// value above 1000 ends as 1000 because progress is capped at 900.
		radius = (radiusString != null ? Integer.valueOf(radiusString) : radius);
		radiusSeekBar.setProgress(radius - 100);
		
		
		if (map != null)
		{
			// Clearing drops any earlier marker and circle before the place's own marker is added.
			map.clear();
			
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(_place.getPosition());
			markerOptions.draggable(true);
			marker = map.addMarker(markerOptions);
			
			updateCircle();
			
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(_place.getPosition(), 15f));
			
			// Dragging moves the circle along and updates marker, whose position savePlace later
			// sends.
			map.setOnMarkerDragListener(new MarkerDragListener(this));
		}
		
		// The stub drawable is shown until the picture loads.
		RequestBuilder<Bitmap> requestBuilder = Glide.with(this)
			.asBitmap()
			.apply(new RequestOptions()
				    .placeholder(R.drawable.ic_place_image_stub));
		
		requestBuilder.load(_place.pictureUrl);
		requestBuilder.into(placeImageView);
		
		
		nameEdit.setText(_place.name);
		descriptionEdit.setText(_place.description);
		// Only publicFlag "1" shows the visible icon; any other value shows the invisible one,
		// matching switchVisibility.
		visibilityImage.setImageDrawable(
			_place.publicFlag.equals("1")
				? getResources().getDrawable(R.drawable.ic_visible)
				: getResources().getDrawable(R.drawable.ic_invisible)
		);
		
		((EditPlacePresenterImpl) presenter).loadUsers();
	}
	
	
	@Override
	public void onMapReady(final GoogleMap _googleMap)
	{
		// map must be assigned before the presenter subscribes, because the place delivered on the
		// bus is drawn on it in bindPlace.
		map = _googleMap;
		((EditPlacePresenterImpl) presenter).onMapReady();
	}
	
	
	@Override
	public void onPause()
	{
		// onPause unregisters the presenter from the bus, undoing the subscription made in onResume.
		super.onPause();
		
		presenter.onLeave();
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Event 410 triggers saving the place
		EditPlacePresenterImpl presenterImpl = (EditPlacePresenterImpl) presenter;
		// presenterImpl is the owner of this subscription, so it is added again on every resume
		// after the unregister in onPause.
		presenterImpl.eventBus.subscribe(410, presenterImpl, event -> presenterImpl.savePlace(event));
	}
	
	
	/**
	 * showErrorToast, showMessageToast and showSaveErrorToast each show the given text as a long
	 * toast through App.instance.
	 */
	public void showErrorToast(String message)
	{
		Toast.makeText(App.instance, message, Toast.LENGTH_LONG).show();
	}
	
	
	public void showMessageToast(String message)
	{
		Toast.makeText(App.instance, message, Toast.LENGTH_LONG).show();
	}
	
	
	@Override
	public void accept(EditPlacePresenter presenter)
	{
		this.presenter = presenter;
	}
	
	/**
	 * Stores the flag and moves the sheet to match. When BottomSheetStateListener calls this, the
	 * sheet is already in that state.
	 */
	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
		bottomSheetBehavior.setState(expanded ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
	}
	
	
	
	public ConstraintLayout getRadiusControlsLayout()
	{
		return radiusControlsLayout;
	}
	
	
	public TextView getRadiusText()
	{
		return radiusText;
	}
	
	
	public ImageView getUpDownImage()
	{
		return upDownImage;
	}
	
	
	public SeekBar getRadiusSeekBar()
	{
		return radiusSeekBar;
	}
	
	
	public int getRadius()
	{
		return radius;
	}
	
	
	public int setRadius(int radius)
	{
		this.radius = radius;
		return radius;
	}
	
	
	public EditText getDescriptionEdit()
	{
		return descriptionEdit;
	}
	
	
	public EditText getNameEdit()
	{
		return nameEdit;
	}
	
	
	public Marker setMarker(Marker marker)
	{
		this.marker = marker;
		return marker;
	}
	
	
	public void redrawCircle()
	{
		updateCircle();
	}
	
	/**
	 * Shows an uploaded image by URL, with the same stub placeholder that bindPlace uses. The
	 * presenter calls it once an upload returns a URL.
	 */
	public void loadImage(String imageUrl)
	{
		RequestBuilder<Bitmap> requestBuilder = Glide.with(this)
		.asBitmap()
		.apply(new RequestOptions()
				.placeholder(R.drawable.ic_place_image_stub));
	
		requestBuilder.load(imageUrl);
		requestBuilder.into(placeImageView);
	}
	
	
	
	
	public void showSaveErrorToast(String message)
	{
		Toast.makeText(App.instance, message, Toast.LENGTH_LONG).show();
	}
	
}
