/*
 * Handles the three choices of ChoosePhotoDialog for AddPlaceFragment: each one dismisses the
 * dialog first, and the gallery and camera choices then start a pick with request codes that the
 * fragment's onActivityResult matches before uploading the image.
 */
package app.addplace;

import app.ui.dialog.ChoosePhotoDialog;
import app.util.AppUtils;

/**
 * Callback when we choose photo.
 */
public class ImagePickerCallback implements ChoosePhotoDialog.ChoosePhotoListener {
    public final AddPlaceFragment fragment;
    public final ChoosePhotoDialog dialog;

    public ImagePickerCallback(AddPlaceFragment fragment, ChoosePhotoDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onPickFromGallery() {
        dialog.dismiss();
        AppUtils.pickFromGallery(fragment, AddPlaceFragment.PICK_IMAGE);
    }

    @Override
    public void onTakePhoto() {
        dialog.dismiss();
        AppUtils.takePhoto(fragment, AddPlaceFragment.REQUEST_IMAGE_CAPTURE);
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
