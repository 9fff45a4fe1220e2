/*
 * Shows each message from the change-password dialog as a long toast on the application context;
 * the stored fragment is not read anywhere in this class.
 */
package app.ui.profile;

import android.widget.Toast;

import app.ui.dialog.ChangePasswordDialog;

import com.eldevan.map.App;

public class ChangePasswordMessageListener implements ChangePasswordDialog.ChangePasswordListener {

  public final ProfileEditFragment profileEdit;

  public ChangePasswordMessageListener(ProfileEditFragment profileEdit) {
    this.profileEdit = profileEdit;
  }

  @Override
  public void showMessage(String error) {
    Toast.makeText(App.instance, error, Toast.LENGTH_LONG).show();
  }
}
