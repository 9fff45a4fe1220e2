/*
 * Drives the profile edit screen. onEnter fetches the signed-in user and shows it, and from then
 * on answers event 404 by saving the name and status typed in the fragment. uploadAvatar sends a
 * chosen image file and stores the returned URL on the user. The remaining methods are callbacks
 * for the account removal and password change requests. Event 100 is posted true when work starts
 * and false on each way it ends, and onLeave unregisters the presenter from the bus.
 */
package app.ui.profile;

import android.text.TextUtils;
import android.util.Patterns;

import app.events.RxEventBus;
import app.model.ApiResponse;
import app.model.AppPreferences;
import app.model.UserDetails;
import app.network.ApiRepository;

import com.eldevan.map.data_api.UpdateUserInfo;

import common.util.CommonUtils;

import java.io.File;

public class ProfileEditPresenterImpl implements ProfileEditPresenter {

  public ProfileEditView view;
  public RxEventBus eventBus;
  public ApiRepository api;
  /**
   * Filled by getUserInfo in onEnter. The save handler and uploadAvatar both write into it, so
   * onEnter must have succeeded before either runs.
   */
  public UserDetails user;

  public ProfileEditPresenterImpl(ProfileEditView view) {
    this.view = view;
    eventBus = RxEventBus.getInstance();
    api = ApiRepository.getInstance();
  }

  @Override
  public void onEnter() {
    // Hands this presenter to the fragment before the request, so the fragment's casts see this
    // instance.
    view.accept(this);
    final String profileId = CommonUtils.getProfileId(true, eventBus, 100);
    final String signature = CommonUtils.sign(profileId, "API_SALT_PLACEHOLDER");
    api.getUserInfo(profileId, signature, profileId)
        .subscribe(user -> {
          this.user = user;

          // Saving the settings updates the profile from the fragment's inputs.
          eventBus.subscribe(404, this, (e) -> {
            ProfileEditFragment fragment = (ProfileEditFragment) view;
            ProfileEditPresenter fragmentPresenter = fragment.presenter;
            String name = fragment.nameInput.getText().toString();
            String status = fragment.statusInput.getText().toString();
            // Goes through the fragment's presenter rather than this; the two are the same object
            // while the fragment keeps the presenter it was given.
            ProfileEditPresenterImpl target = (ProfileEditPresenterImpl) fragmentPresenter;
            target.eventBus.post(100, true);
            UserDetails details = target.user;
            // Changes the stored user in place before the request, so the new name and status stay
            // on it even if the update fails.
            details.name = name;
            details.status = status;
            target.api.updateUser(new UpdateUserInfo(details)).subscribe(response -> {
              // When success is false, response.error is shown; in both cases the completion
              // callback clears event 100.
              if (response.success) {
                ((ProfileEditFragment) target.view).showProfileUpdated();
              } else {
                ((ProfileEditFragment) target.view).showUpdateError(response.error);
              }
            }, throwable -> {
              ((ProfileEditFragment) target.view).showUpdateError(throwable.getLocalizedMessage());
              // onComplete does not follow onError, so this path clears event 100 itself.
              target.eventBus.post(100, false);
            }, () -> target.eventBus.post(100, false));
          });

          ((ProfileEditFragment) view).showUser(user);
        }, throwable -> {
          ((ProfileEditFragment) view).showToast(throwable.getLocalizedMessage());
          eventBus.post(100, false);
        }, () -> eventBus.post(100, false));
  }

  @Override
  public void onLeave() {
    eventBus.unregister(this);
  }

  public void uploadAvatar(String avatarPath) {
    // Event 100 is posted true before the file check; every outcome posts it false again.
    eventBus.post(100, true);
    File file = new File(avatarPath);
    if (!file.exists()) {
      eventBus.post(100, false);
      return;
    }
    api.uploadFile(file).subscribe(value -> {
      // Drops the first nine characters of the response. The rest is taken as the new avatar only
      // if it matches a web URL; otherwise it is shown as a message.
      value = value.substring(9, value.length());
      // A response exactly nine characters long leaves an empty remainder, which is reported as an
      // unknown error.
      if (TextUtils.isEmpty(value)) {
        ((ProfileEditFragment) view).showToast("Unknown error");
        eventBus.post(100, false);
        return;
      }
      if (Patterns.WEB_URL.matcher(value).matches()) {
        // Keeps the URL on user, which the save handler later passes to UpdateUserInfo.
        this.user.photoUrl = value;
        ((ProfileEditFragment) view).loadAvatar(value);
        eventBus.post(100, false);
      } else {
        ((ProfileEditFragment) view).showToast(value);
        eventBus.post(100, false);
      }
    }, throwable -> {
      ((ProfileEditFragment) view).showToast(throwable.getLocalizedMessage());
      eventBus.post(100, false);
    });
  }

  /**
   * Error callback of the account removal request; it does not clear event 100, and hideLoading
   * does not run after an error.
   */
  public void onAccountDeleteError(Throwable t) throws Exception {
    ((ProfileEditFragment) view).showDeleteError(t.getLocalizedMessage());
  }

  /**
   * On success, clears the stored profile id and posts event 215 with null; otherwise shows
   * response.error.
   */
  public void onAccountRemoved(ApiResponse response) throws Exception {
    if (response.success) {
      ((ProfileEditFragment) view).showAccountDeleted();
      AppPreferences.clearProfileId();
      eventBus.post(215, null);
    } else {
      ((ProfileEditFragment) view).showDeleteError(response.error);
    }
  }

  /**
   * Completion callback of the account removal request.
   */
  public void hideLoading() throws Exception {
    eventBus.post(100, false);
  }

  /**
   * Clears event 100 itself, because no completion callback follows an error.
   */
  public void onPasswordError(Throwable t) throws Exception {
    ((ProfileEditFragment) view).showMessage(t.getLocalizedMessage());
    eventBus.post(100, false);
  }

  public void onPasswordChanged(ApiResponse response) throws Exception {
    if (response.success) {
      ((ProfileEditFragment) view).showPasswordChanged();
    } else {
      ((ProfileEditFragment) view).showMessage(response.error);
    }
  }

  /**
   * Completion callback that clears event 100 after a successful password request.
   */
  public void onFinish() throws Exception {
    eventBus.post(100, false);
  }
}
