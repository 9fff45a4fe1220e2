/*
 * Builds an alert dialog that asks for a login, which may be an e-mail or a phone number, and
 * starts password recovery through the sign-in presenter. Invalid input shows a toast through the
 * listener. Valid input turns into a username, a hash and a phone value, which are sent through
 * the presenter's API service. Success and error go to the presenter, and the dialog closes at
 * once.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.auth.signin.SignInFragment;
import app.auth.signin.SignInPresenterImpl;
import app.auth.signin.ToastCallback;
import app.network.SchedulerTransformers;
import app.util.AppUtils;

import com.eldevan.map.R;

import common.util.CommonUtils;

@SuppressWarnings("ConstantConditions")
public class PasswordRecoveryDialog extends DialogFragment {

    public static final String TAG = PasswordRecoveryDialog.class.getName();

    /**
     * If this is null, OK does nothing at all. When it is set, it must be a `ToastCallback` that
     * holds the sign-in fragment and this dialog.
     */
    public RecoveryListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses `getActivity()` for both the builder and the inflater, so the fragment must be
        // attached when the dialog is created.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_recovery_password, null);
        EditText loginEditText = view.findViewById(R.id.loginEditText);
        alertDialog.setView(view);
        alertDialog.setPositiveButton(R.string.ok, (dialog, which) -> {
            if(listener == null) return;
            String username = loginEditText.getText().toString();
            // Only a non-empty login that passes the e-mail or phone check reaches the request.
            if(TextUtils.isEmpty(username)
                    || !(AppUtils.isEmail(username) || AppUtils.isPhone(username))) {
                ((ToastCallback) listener).showToast(R.string.error_login);
            } else {
                ToastCallback callback = (ToastCallback) listener;
                SignInPresenterImpl presenter = (SignInPresenterImpl) SignInFragment.getPresenter(callback.fragment);
                // Posts 100 with true to the presenter's progress controller before the request is
                // sent.
                presenter.progressController.post(100, true);
                boolean empty = TextUtils.isEmpty(username);
                String hash = null;
                String phone;
                if (!empty) {
                    if (AppUtils.isEmail(username)) {
                        phone = null;
                    } else if (AppUtils.isPhone(username)) {
                        // a phone login is sent with a placeholder e-mail
                        phone = username;
                        username = "noemail";
                    } else {
                        username = null;
                        phone = null;
                    }
                    // The hash input is the username (the real e-mail, or the placeholder for a
                    // phone login) followed by a fixed suffix, and `AppUtils.hash` is applied to
                    // the result.
                    StringBuilder builder = CommonUtils.newBuilder(username);
                    if (TextUtils.isEmpty(null)) {
                        hash = "";
                    }
                    hash = AppUtils.hash(builder.append(hash).append("SALT_PLACEHOLDER").toString());
                } else {
                    username = null;
                    phone = null;
                }
                // The phone goes out without its "+" (for example "+123" becomes "123"), and "0"
                // is sent when there is no phone, which is the case for an e-mail login.
                presenter.api.apiService.recoveryPassword(username, hash,
                        TextUtils.isEmpty(phone) ? "0" : phone.replace("+", ""))
                        .compose(SchedulerTransformers.applySchedulers())
                        .subscribe(response -> presenter.onRecoverySuccess(response),
                                error -> presenter.onError(error));
                // The dialog closes without waiting for the response, which reaches only the
                // presenter callbacks.
                callback.dialog.dismiss();
            }
        });
        // The negative button does nothing extra; the alert dialog closes by itself when a button
        // is pressed.
        alertDialog.setNegativeButton(R.string.cancel, (dialog, id) -> {
        });
        return alertDialog.create();
    }

    public interface RecoveryListener {

    }

}
