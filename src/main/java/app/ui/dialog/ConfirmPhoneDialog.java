/*
 * Asks the user to type their phone number again during sign-up and compares it with
 * `expectedPhone`. On a match it closes the dialog through the sign-up listener, stores the
 * presenter's phone as the profile name and posts to the presenter's event bus. On a mismatch it
 * shows an error. Cancel closes the dialog and resets the sign-up fragment's resend counter.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import app.model.AppPreferences;
import app.ui.signin.signup.SignUpErrorListener;
import app.ui.signin.signup.SignUpFragment;
import app.ui.signin.signup.SignUpPresenterImpl;
import app.util.AppUtils;

import com.jakewharton.rxbinding2.view.RxView;

import com.eldevan.map.R;

@SuppressWarnings("ConstantConditions")
public class ConfirmPhoneDialog extends DialogFragment {

    public final static String TAG = ConfirmPhoneDialog.class.getName();

    public View rootView;
    public EditText phoneEdit;
    public Button okButton, cancelButton;

    public ConfirmPhoneListener listener;
    /**
     * Must be set to the number the user entered earlier, before the dialog is shown, because OK
     * compares the typed text against it exactly.
     */
    public String expectedPhone = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_confirm_phone, container, false);

        phoneEdit = rootView.findViewById(R.id.dialog_confirm_phone_repeat_phone_edit_text);

        okButton = rootView.findViewById(R.id.dialog_confirm_phone_ok_button);
        RxView.clicks(okButton).subscribe(aVoid -> {
            String phone = phoneEdit.getText().toString();
            // The input must pass `AppUtils.isPhone` and also equal the expected number character
            // for character, so differently formatted versions of the same number are rejected.
            if (!AppUtils.isPhone(phone) || !phone.equals(expectedPhone)) {
                ((SignUpErrorListener) listener).showError(getString(R.string.dialog_confirm_phone_repeated_phone_incorrect));
            } else {
                // The listener must be a `SignUpErrorListener`; it holds both this dialog and the
                // sign-up fragment whose presenter takes over.
                SignUpErrorListener callback = (SignUpErrorListener) listener;
                callback.dialog.dismiss();
                SignUpPresenterImpl presenter = (SignUpPresenterImpl) callback.fragment.presenter;
                // The value stored is the presenter's `phone`, not the text just typed into this
                // dialog.
                AppPreferences.setProfileName(presenter.phone);
                presenter.eventBus.post(213, false);
            }
        });

        cancelButton = rootView.findViewById(R.id.dialog_confirm_phone_cancel_button);
        RxView.clicks(cancelButton).subscribe(aVoid -> {
            SignUpErrorListener callback = (SignUpErrorListener) listener;
            callback.dialog.dismiss();
            // Besides closing, cancel sets the fragment's `resendCount` back to 0.
            callback.fragment.resendCount = 0;
        });

        return rootView;
    }

    public interface ConfirmPhoneListener {

    }

}
