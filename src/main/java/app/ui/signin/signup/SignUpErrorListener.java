package app.ui.signin.signup;

import android.widget.Toast;

import app.ui.dialog.ConfirmPhoneDialog;

import com.eldevan.map.App;

public class SignUpErrorListener implements ConfirmPhoneDialog.ConfirmPhoneListener {
    public final SignUpFragment fragment;
    public final ConfirmPhoneDialog sender;

    public SignUpErrorListener(final SignUpFragment fragment, final ConfirmPhoneDialog sender) {
        this.fragment = fragment;
        this.sender = sender;
    }

    public void showToast(String value) {
        Toast.makeText(App.instance, value, Toast.LENGTH_LONG).show();
    }

}
