/*
 * Sign-up screen that collects a display name, password and avatar and drives registration through
 * SignUpPresenterImpl. onCreateView wires two click streams: the avatar opens ChoosePhotoDialog
 * once storage and camera permissions are held, and the confirm button validates the fields and
 * calls the presenter's API service directly, choosing the endpoint by the presenter's
 * needsConfirm flag. Camera and gallery results come back in onActivityResult, are saved to a file
 * and handed to uploadAvatar. The presenter is attached in onResume and detached in onPause, and
 * it calls back into this fragment by casting its view, so it depends on this concrete class.
 */
package app.signup;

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
import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;

import com.eldevan.map.App;
import com.eldevan.map.R;
import com.eldevan.map.data_api.AuthRegUserInfo;
import com.eldevan.map.ui.main.MainActivity;
import app.ui.dialog.ChoosePhotoDialog;
import app.network.SchedulerTransformers;
import app.nav.BaseNavFragment;
import app.util.AppUtils;
import common.util.CommonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class SignUpFragment extends BaseNavFragment implements SignUpView {

    /**
     * Returned by getTitle(), while getTitleResId() supplies the string resource.
     */
    public static final String TAG = "c.h.a.h.w.y";

    /**
     * Null until the end of onCreateView, and replaced by accept() each time the presenter enters;
     * the confirm and upload paths cast it to SignUpPresenterImpl.
     */
    public SignUpPresenter presenter;
    public CircleImageView avatarView;
    public ConstraintLayout confirmLayout;
    public EditText nameEdit, passwordEdit, passwordRepeatEdit;
    public View rootView;

    /**
     * Called by the presenter for failed or non-URL uploads, and here when a picked gallery image
     * cannot be read; the error text is formatted into the upload-error string resource.
     */
    public void showUploadError(String errorText) {
        Toast.makeText(App.instance,
                getString(R.string.fragment_sign_up_user_info_upload_image_error, errorText), Toast.LENGTH_LONG).show();
    }

    /**
     * Reached only after the profile update succeeds; finishing the host activity after starting
     * MainActivity removes the sign-up screen so Back does not return to it.
     */
    public void navigateToMain() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    public void showToast(String title) {
        Toast.makeText(App.instance, title, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the placeholder drawable until the URL has loaded as a Bitmap into the round avatar
     * view; called once uploadAvatar accepts the returned URL.
     */
    public void loadAvatar(String avatarUrl) {
        RequestBuilder<Bitmap> requestBuilder = Glide.with(this)
                .asBitmap()
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_place_image_stub)
                );
        requestBuilder = requestBuilder.load(avatarUrl);
        requestBuilder.into(avatarView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sign_up_user_info, container, false);

        avatarView = rootView.findViewById(R.id.fragment_sign_up_user_info_image_view);
        // All three permissions must already be granted for the dialog to open; if any is missing,
        // this tap only requests all three with request code 3435.
        RxView.clicks(avatarView).subscribe(unit -> {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)

            {
                // We already have permissions
                ChoosePhotoDialog photoDialog = new ChoosePhotoDialog();
                // The listener gets the fragment to launch the camera or gallery from, and the
                // dialog so it can dismiss it.
                photoDialog.listener = new PhotoPickerCallbacks(this, photoDialog);
                photoDialog.show(getFragmentManager(), ChoosePhotoDialog.TAG);
            } else {
                // Request the missing permissions
                ActivityCompat.requestPermissions(getActivity(), new String[] {
                     Manifest.permission.READ_EXTERNAL_STORAGE,
                     Manifest.permission.WRITE_EXTERNAL_STORAGE,
                     Manifest.permission.CAMERA
                }, 3435);
            }
        });
        nameEdit = rootView.findViewById(R.id.fragment_sign_up_user_info_name_edit_text);
        passwordEdit = rootView.findViewById(R.id.fragment_sign_up_user_info_password_edit_text);
        passwordRepeatEdit = rootView.findViewById(R.id.fragment_sign_up_user_info_password_repeat_edit_text);
        confirmLayout = rootView.findViewById(R.id.fragment_sign_up_user_info_confirm_layout);

        RxView.clicks(confirmLayout)
                .subscribe((e) -> {
                    String name = nameEdit.getText().toString();
                    String password = passwordEdit.getText().toString();
                    String passwordRepeat = passwordRepeatEdit.getText().toString();

                    // Checks run in order and stop at the first failure: empty name, then a
                    // password shorter than 6, then a mismatch; for example name "Ann" with
                    // password "abc12" fails on length, and "abcdef" with repeat "abcdeg" fails on
                    // mismatch.
                    if (name == null || name.isEmpty()) {
                        CommonUtils.showToast(this, R.string.fragment_sign_up_user_info_need_name, App.instance, Toast.LENGTH_LONG);
                    } else if (password != null && password.length() < 6) {
                        CommonUtils.showToast(this, R.string.fragment_sign_up_user_info_password_less_than_6, App.instance, Toast.LENGTH_LONG);
                    } else if (password == null || passwordRepeat == null || !password.equals(passwordRepeat)) {
                        CommonUtils.showToast(this, R.string.fragment_sign_up_user_info_password_not_equals, App.instance, Toast.LENGTH_LONG);
                    } else {
                        SignUpPresenterImpl presenterImpl = (SignUpPresenterImpl) presenter;
                        // Posts true on event 100 before the request; the presenter's registration
                        // handlers post false on each failure path, while a full success navigates
                        // away.
                        presenterImpl.eventBus.post(100, true);
                        // login is null until the presenter has received event 213.
                        AuthRegUserInfo info = new AuthRegUserInfo(name, presenterImpl.login, password, true);
                        // needsConfirm starts true and is changed only by event 213, so the
                        // confirmed registration endpoint is used unless a false value has
                        // arrived.
                        if (presenterImpl.needsConfirm) {
                            // The response goes to onRegistered and any error to
                            // onRegistrationError, after the shared schedulers transformer is
                            // applied.
                            presenterImpl.userRepository.apiService.registration(info).compose(SchedulerTransformers.applySchedulers())
                                    .subscribe(response -> presenterImpl.onRegistered(response),
                                            error -> presenterImpl.onRegistrationError(error));
                        } else {
                            // Same shape as the confirmed call, but its results go to the
                            // without-confirm handlers.
                            presenterImpl.userRepository.apiService.registrationWithoutConfirm(info).compose(SchedulerTransformers.applySchedulers())
                                    .subscribe(response -> presenterImpl.onRegisteredWithoutConfirm(response),
                                            error -> presenterImpl.onRegistrationWithoutConfirmError(error));
                        }
                    }
                });

        // Created after the listeners are set up; the constructor only stores the view, and
        // onEnter() attaches it.
        presenter = new SignUpPresenterImpl(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onEnter() subscribes to event 213; onLeave() in onPause() removes this presenter from the bus.
        presenter.onEnter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result: only the Bitmap in the "data" extra is used; a missing intent, extras or
        // bitmap returns early and leaves the avatar unchanged.
        if (requestCode == 3445 && resultCode == Activity.RESULT_OK) {
            Bundle extras = data != null ? data.getExtras() : null;
            if (extras == null || extras.get("data") == null) {
                return;
            }
            Bitmap photo = (Bitmap) extras.get("data");
            // Camera images pass 100 and gallery images 50 as the third saveBitmap argument; the
            // returned file's path is what uploadAvatar checks and uploads.
            File image = AppUtils.saveBitmap(getContext(), photo, 100);
            ((SignUpPresenterImpl) presenter).uploadAvatar(image.getPath());
        } else if (requestCode == 3446 && resultCode == Activity.RESULT_OK) {
            // Gallery result: the picked content URI is decoded through the activity's content
            // resolver before saving.
            Uri selectedImageUri = data.getData();
            Bitmap bmp;
            try {
                // If the image cannot be read, the error is shown and nothing is uploaded.
                bmp = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);
            } catch (Exception e) {
                e.printStackTrace();
                showUploadError(e.getLocalizedMessage());
                return;
            }
            File image = AppUtils.saveBitmap(getContext(), bmp, 50);
            ((SignUpPresenterImpl) presenter).uploadAvatar(image.getPath());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches the presenter from the event bus, so event 213 values are not received while
        // paused; onResume attaches it again.
        presenter.onLeave();
    }

    @Override
    public void accept(SignUpPresenter presenter) {
        // Called from the presenter's onEnter(), replacing the field with the presenter passed in.
        this.presenter = presenter;
    }

    @Override public int getTitleResId() {
        return R.string.fragment_sign_up_user_info_title;
    }

    @Override public String getTitle() {
        return TAG;
    }
}
