/*
 * Edits the signed-in profile: it shows the avatar, name and status, lets the user replace the
 * avatar from the camera or gallery, and offers password change and account deletion. onCreateView
 * wires the views and creates a ProfileEditPresenterImpl, and onResume and onPause call its
 * onEnter and onLeave. The presenter fills the form through showUser. Several click paths cast
 * presenter to ProfileEditPresenterImpl and use its fields directly, so any other
 * ProfileEditPresenter passed to accept would fail there. Camera and gallery results arrive in
 * onActivityResult, are saved to a file and are uploaded through the presenter.
 */
package app.ui.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.model.UserDetails;
import app.network.SchedulerTransformers;
import app.nav.BaseNavFragment;
import app.ui.dialog.ChangePasswordDialog;
import app.ui.dialog.ChoosePhotoDialog;
import app.util.AppUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;

import com.eldevan.map.App;
import com.eldevan.map.R;

import common.util.CommonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class ProfileEditFragment extends BaseNavFragment implements ProfileEditView {

  public static final String TAG = "c.h.a.h.o.y";
  public View rootView;
  public ProfileEditPresenter presenter;
  public CircleImageView avatar;
  public EditText nameInput;
  public EditText statusInput;
  public ConstraintLayout changePasswordLayout;
  public ConstraintLayout deleteAccountLayout;

  @Override
  public int getTitleResId() {
    return R.string.fragment_profile_edit_title;
  }

  @Override
  public String getTitle() {
    return TAG;
  }

  @Override
  public void onPause() {
    super.onPause();
    presenter.onLeave();
  }

  @Override
  public void onResume() {
    super.onResume();
    presenter.onEnter();
  }

  /**
   * Messages from the dialog go to ChangePasswordMessageListener, which shows them as toasts.
   */
  public void openChangePassword() {
    ChangePasswordDialog dialog = new ChangePasswordDialog();
    dialog.listener = new ChangePasswordMessageListener(this);
    dialog.show(getFragmentManager(), ChangePasswordDialog.TAG);
  }

  public void showPasswordChanged() {
    CommonUtils.showToast(this, R.string.fragment_profile_edit_change_password_success, App.instance, Toast.LENGTH_LONG);
  }

  public void showAccountDeleted() {
    CommonUtils.showToast(this, R.string.fragment_profile_edit_delete_account_success, App.instance, Toast.LENGTH_LONG);
  }

  public void showProfileUpdated() {
    Toast.makeText(App.instance, App.instance.getResources().getString(R.string.fragment_profile_edit_update_profile_success), Toast.LENGTH_LONG).show();
  }

  public void showMessage(String error) {
    Toast.makeText(App.instance, error, Toast.LENGTH_LONG).show();
  }

  public void showDeleteError(String error) {
    Toast.makeText(App.instance, getString(R.string.fragment_profile_edit_delete_account_error, error), Toast.LENGTH_LONG).show();
  }

  public void showUpdateError(String error) {
    Toast.makeText(App.instance, App.instance.getResources().getString(R.string.fragment_profile_edit_update_profile_error, error), Toast.LENGTH_LONG).show();
  }

  public void showToast(String message) {
    Toast.makeText(App.instance, message, Toast.LENGTH_LONG).show();
  }

  /**
   * Called after a successful upload with the new URL. Unlike showUser, it catches and prints any
   * exception thrown while building or starting the Glide load.
   */
  public void loadAvatar(String url) {
    try {
      RequestOptions options = new RequestOptions()
          .placeholder(R.drawable.ic_man_user_image_stub);
      RequestBuilder builder = Glide.with(this).asBitmap().apply(options);
      builder.load(url);
      builder.into(avatar);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void accept(ProfileEditPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_profile_edit, container, false);

    avatar = rootView.findViewById(R.id.fragment_profile_edit_image_view);
    RxView.clicks(avatar).subscribe(click -> {
      // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all three
      // are granted; a single denial gives -1 and triggers the request.
      if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
          + ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
          + ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) !=
          PackageManager.PERMISSION_GRANTED) {
        // Asks for all three permissions at once with request code 3435; the sheet opens only on a
        // tap made while all three are granted.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
            3435);
      } else {
        ChoosePhotoDialog dialog = new ChoosePhotoDialog();
        // The listener is given the dialog so it can dismiss it before starting the chosen intent.
        dialog.listener = new ImageSourceListener(this, dialog);
        dialog.show(getFragmentManager(), ChoosePhotoDialog.TAG);
      }
    });
    nameInput = rootView.findViewById(R.id.fragment_profile_edit_name_edit_text);
    statusInput = rootView.findViewById(R.id.fragment_profile_edit_status_edit_text);

    changePasswordLayout = rootView.findViewById(R.id.fragment_profile_edit_change_password_layout);
    // Goes through the presenter's view back to a ProfileEditFragment, which is this fragment
    // while the presenter is the one created in onCreateView.
    changePasswordLayout.setOnClickListener(view ->
        ((ProfileEditFragment) ((ProfileEditPresenterImpl) presenter).view).openChangePassword());
    deleteAccountLayout = rootView.findViewById(R.id.fragment_profile_edit_delete_account_layout);
    deleteAccountLayout.setOnClickListener(view -> {
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      builder.setTitle(R.string.fragment_profile_edit_delete_account_warning);
      builder.setMessage(R.string.fragment_profile_edit_delete_account_are_you_sure);
      // Yes signs the profile id and sends the removal; hideLoading runs on
      // completion, and onAccountRemoved clears the profile id only on success.
      builder.setPositiveButton(R.string.yes, (dialog, which) -> {
        ProfileEditPresenterImpl impl = (ProfileEditPresenterImpl) presenter;
        String profileId = CommonUtils.getProfileId(true, impl.eventBus, 100);
        String signature = CommonUtils.sign(profileId, "API_SALT_PLACEHOLDER");
        // onAccountRemoved, onAccountDeleteError and hideLoading receive the result, the error and
        // the completion; after an error, hideLoading does not run.
        impl.api.apiService.removeAccount(profileId, signature)
            .compose(SchedulerTransformers.applySchedulers())
            .subscribe(impl::onAccountRemoved, impl::onAccountDeleteError, impl::hideLoading);
      });
      builder.setNegativeButton(R.string.no, (dialog, which) -> {
      });
      builder.setIcon(R.drawable.ic_warning);
      builder.show();
    });

    // Created with each new view; the presenter's onEnter passes it back through accept, which
    // stores the same instance.
    presenter = new ProfileEditPresenterImpl(this);
    return rootView;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Code 3413 matches ImageSourceListener.onTakePhoto. The camera result carries a Bitmap under
    // the "data" extra, and if that extra is missing the handler returns without uploading.
    if (requestCode == 3413) {
      if (resultCode == Activity.RESULT_OK) {
        Bundle extras = data.getExtras();
        if (extras.get("data") == null) {
          return;
        }
        Bitmap photo = (Bitmap) extras.get("data");
        // The camera bitmap is saved with 100 and the gallery bitmap with 50; the upload then
        // reads the saved file by its path.
        File newFile = AppUtils.saveBitmap(getContext(), photo, 100);
        ((ProfileEditPresenterImpl) presenter).uploadAvatar(newFile.getPath());
      }
    } else if (requestCode == 3414) {
      if (resultCode == Activity.RESULT_OK) {
        // Code 3414 matches onPickFromGallery; the picked image arrives as a content Uri.
        Uri uri = data.getData();
        Bitmap bitmap;
        try {
          // If decoding the Uri fails, the exception is printed and the handler returns without
          // uploading.
          bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
        } catch (Exception e) {
          e.printStackTrace();
          return;
        }
        File newFile = AppUtils.saveBitmap(getContext(), bitmap, 50);
        ((ProfileEditPresenterImpl) presenter).uploadAvatar(newFile.getPath());
      }
    }
  }

  /**
   * Called by the presenter once getUserInfo returns; the avatar shows the stub drawable while it
   * loads.
   */
  public void showUser(UserDetails user) {
    RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_man_user_image_stub);
    RequestBuilder<Bitmap> builder = Glide.with(this).asBitmap().apply(options);
    builder.load(user.photoUrl);
    builder.into(avatar);
    nameInput.setText(user.getName());
    statusInput.setText(user.getStatus());
  }
}
