package app.signup;

import app.ui.dialog.ChoosePhotoDialog;
import com.mobile.app.utils.ImageUtils;

/**
 * Each choice calls photoPicker.d(false) before launching, and uses the request code that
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
        photoPicker.d(false);
    }

    @Override
    public void onTakePhoto() {
        photoPicker.d(false);
        // 3445 must equal the camera code checked in onActivityResult.
        ImageUtils.openCamera(fragment, 3445);
    }

    @Override
    public void onPickFromGallery() {
        photoPicker.d(false);
        // 3446 must equal the gallery code checked in onActivityResult.
        ImageUtils.openGallery(fragment, 3446);
    }
}
