/*
 * Routes ChoosePhotoDialog choices back to the SignUpFragment that opened the dialog. The fragment
 * makes one instance per dialog when the avatar is tapped with all three permissions granted, and
 * the camera and gallery choices start AppUtils flows from that fragment so their results arrive
 * in its onActivityResult.
 */
package app.signup;

import app.ui.dialog.ChoosePhotoDialog;
import app.util.AppUtils;

/**
 * Each choice calls photoPicker.dismiss() before launching, and uses the request code that
 * SignUpFragment.onActivityResult matches.
 */
public class PhotoPickerCallbacks implements ChoosePhotoDialog.ChoosePhotoListener {

    public final ChoosePhotoDialog photoPicker;
    public final SignUpFragment fragment;

    public PhotoPickerCallbacks(SignUpFragment fragment, ChoosePhotoDialog photoPicker) {
        this.fragment = fragment;
        this.photoPicker = photoPicker;
    }

    @Override
    public void onCancel() {
        photoPicker.dismiss();
    }

    @Override
    public void onTakePhoto() {
        photoPicker.dismiss();
        AppUtils.takePhoto(fragment, 3445);
    }

    @Override
    public void onPickFromGallery() {
        photoPicker.dismiss();
        AppUtils.pickFromGallery(fragment, 3446);
    }
}
