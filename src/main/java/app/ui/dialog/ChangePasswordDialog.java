/*
 * Shows a no-title dialog with old, new and repeated password fields. On OK it checks the input
 * and reports the first problem through the listener. When the input passes, it sends the update
 * through the profile-edit presenter that the listener holds, then closes. The presenter, not the
 * dialog, handles the result. Cancel only closes the dialog.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import app.ui.profile.ChangePasswordMessageListener;
import app.ui.profile.ProfileEditFragment;
import app.ui.profile.ProfileEditPresenterImpl;

import com.jakewharton.rxbinding2.view.RxView;

import com.eldevan.map.R;
import com.eldevan.map.data_api.UpdateUserInfo;

@SuppressWarnings("ConstantConditions")
public class ChangePasswordDialog extends DialogFragment {

    public final static String TAG = ChangePasswordDialog.class.getName();

    public View rootView;
    public EditText oldPasswordEdit, newPasswordEdit, repeatPasswordEdit;
    public Button okButton, cancelButton;

    /**
     * Must be set before OK is tapped and must actually be a `ChangePasswordMessageListener`. The
     * click handler casts it to that type and reaches the presenter through it, so a null or other
     * listener fails at the first click.
     */
    public ChangePasswordListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in `onCreate` because it has to be in place before the dialog window is
        // built.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_change_password, container, false);

        oldPasswordEdit = rootView.findViewById(R.id.dialog_change_password_old_password_edit_text);
        newPasswordEdit = rootView.findViewById(R.id.dialog_change_password_new_password_edit_text);
        repeatPasswordEdit = rootView.findViewById(R.id.dialog_change_password_new_password_repeat_edit_text);

        okButton = rootView.findViewById(R.id.dialog_change_password_ok_button);
        // The checks run in a fixed order: an empty old password first, then an empty new
        // password, then a mismatched repeat. Only the first failing check is shown, and the
        // dialog stays open so the user can correct it.
        RxView.clicks(okButton).subscribe(aVoid -> {
            String oldPassword, newPassword, repeatPassword;
            oldPassword = oldPasswordEdit.getText().toString();
            newPassword = newPasswordEdit.getText().toString();
            repeatPassword = repeatPasswordEdit.getText().toString();
            if(TextUtils.isEmpty(oldPassword)) {
                ((ChangePasswordMessageListener) listener).showMessage(getString(R.string.dialog_change_password_old_password_empty));
            } else if(TextUtils.isEmpty(newPassword)) {
                ((ChangePasswordMessageListener) listener).showMessage(getString(R.string.dialog_change_password_new_password_empty));
            } else if (!newPassword.equals(repeatPassword)) {
                ((ChangePasswordMessageListener) listener).showMessage(getString(R.string.dialog_change_password_passwords_not_equals));
            } else if(!TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword)
                    && newPassword.equals(repeatPassword)) {
                // The presenter is taken from the profile-edit fragment held by the listener, and
                // its event bus, API and user are all used directly.
                ProfileEditPresenterImpl presenter = (ProfileEditPresenterImpl)
                        ((ChangePasswordMessageListener) listener).profileEdit.presenter;
                presenter.eventBus.post(100, true);
                // The request carries the presenter's stored user `resultId` and the new password.
                // The old password takes part only in the emptiness check above. Success, error
                // and completion are all passed to the presenter.
                presenter.api.updateUser(new UpdateUserInfo(presenter.user.resultId, newPassword))
                        .subscribe(result -> presenter.onPasswordChanged(result),
                                error -> presenter.onPasswordError(error),
                                () -> presenter.onFinish());
                // The dialog closes right after subscribing, so it does not wait for the server.
                // The outcome is reported only through the presenter callbacks.
                dismiss();
            }
        });

        cancelButton = rootView.findViewById(R.id.dialog_change_password_cancel_button);
        RxView.clicks(cancelButton).subscribe(aVoid -> {
            dismiss();
        });

        return rootView;
    }

    /**
     * The click handlers do not call this interface directly; they go through the
     * `ChangePasswordMessageListener` cast.
     */
    public interface ChangePasswordListener {
        void showMessage(String message);
    }

}
