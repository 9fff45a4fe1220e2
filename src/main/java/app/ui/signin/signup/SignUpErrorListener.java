/*
 * Listener for the confirm-phone dialog that holds the sign-up fragment and the dialog it was made
 * for; showError shows the given text as a long toast on the application instance.
 */
package app.ui.signin.signup;

import android.widget.Toast;

import app.ui.dialog.ConfirmPhoneDialog;

import com.eldevan.map.App;

public class SignUpErrorListener implements ConfirmPhoneDialog.ConfirmPhoneListener {
    public final SignUpFragment fragment;
    public final ConfirmPhoneDialog dialog;

    public SignUpErrorListener(final SignUpFragment fragment, final ConfirmPhoneDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public void showError(String value) {
        Toast.makeText(App.instance, value, Toast.LENGTH_LONG).show();
    }

}
