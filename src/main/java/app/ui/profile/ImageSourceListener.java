/*
 * Handles the photo-source sheet. Each choice dismisses the sheet first; then gallery starts a
 * pick with request code 3414 and camera starts a capture with 3413, and
 * ProfileEditFragment.onActivityResult matches those codes.
 */
package app.ui.profile;

import app.ui.dialog.ChoosePhotoDialog;
import app.util.AppUtils;

public class ImageSourceListener implements ChoosePhotoDialog.ChoosePhotoListener {
  public final ProfileEditFragment profileEdit;
  public final ChoosePhotoDialog sheet;

  public ImageSourceListener(ProfileEditFragment profileEdit, ChoosePhotoDialog sheet) {
    this.profileEdit = profileEdit;
    this.sheet = sheet;
  }

  @Override
  public void onPickFromGallery() {
    sheet.dismiss();
    AppUtils.pickFromGallery(profileEdit, 3414);
  }

  @Override
  public void onTakePhoto() {
    sheet.dismiss();
    AppUtils.takePhoto(profileEdit, 3413);
  }

  @Override
  public void onCancel() {
    sheet.dismiss();
  }
}
