package app.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import b.k.a.d_2;

import app.ui.profile.ChangePasswordCallback;
import app.ui.profile.ProfileEditFragment;
import app.ui.profile.ProfileEditPresenterImpl;

import c.k.c.d.c_2;

import com.eldevan.map.R;
import com.eldevan.map.data_api.UpdateUserInfo;

@SuppressWarnings("ConstantConditions")
public class ChangePasswordDialog extends d_2 {

    public final static String TAG = ChangePasswordDialog.class.getName();

    public View rootView;
    public EditText oldPasswordEdit, newPasswordEdit, repeatPasswordEdit;
    public Button okButton, cancelButton;

    public ChangePasswordListener listener;

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        a(1, R.style.DialogStyle);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_change_password, container, false);

        oldPasswordEdit = rootView.findViewById(R.id.dialog_change_password_old_password_edit_text);
        newPasswordEdit = rootView.findViewById(R.id.dialog_change_password_new_password_edit_text);
        repeatPasswordEdit = rootView.findViewById(R.id.dialog_change_password_new_password_repeat_edit_text);

        okButton = rootView.findViewById(R.id.dialog_change_password_ok_button);
        c_2.a(okButton).subscribe(aVoid -> {
            String oldPassword, newPassword, repeatPassword;
            oldPassword = oldPasswordEdit.getText().toString();
            newPassword = newPasswordEdit.getText().toString();
            repeatPassword = repeatPasswordEdit.getText().toString();
            if(TextUtils.isEmpty(oldPassword)) {
                ((ChangePasswordCallback) listener).showMessage(a(R.string.dialog_change_password_old_password_empty));
            } else if(TextUtils.isEmpty(newPassword)) {
                ((ChangePasswordCallback) listener).showMessage(a(R.string.dialog_change_password_new_password_empty));
            } else if (!newPassword.equals(repeatPassword)) {
                ((ChangePasswordCallback) listener).showMessage(a(R.string.dialog_change_password_passwords_not_equals));
            } else if(!TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword)
                    && newPassword.equals(repeatPassword)) {
                ProfileEditPresenterImpl presenter = (ProfileEditPresenterImpl)
                        ProfileEditFragment.getPresenter(((ChangePasswordCallback) listener).fragment);
                presenter.view.setState(100, true);
                presenter.repository.updateUserInfo(new UpdateUserInfo(presenter.user.id, newPassword))
                        .subscribe(result -> presenter.onPasswordChanged(result),
                                error -> presenter.onError(error),
                                () -> presenter.onComplete());
                d(false);
            }
        });

        cancelButton = rootView.findViewById(R.id.dialog_change_password_cancel_button);
        c_2.a(cancelButton).subscribe(aVoid -> {
            d(false);
        });

        return rootView;
    }

    public interface ChangePasswordListener {

    }

}
