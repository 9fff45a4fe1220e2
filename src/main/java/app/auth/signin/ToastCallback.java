/*
 * Listener attached to each password-recovery dialog that SignInFragment opens, keeping the
 * fragment and that dialog. showToast shows a long toast for a string resource id using the
 * application context.
 */
package app.auth.signin;

import android.widget.Toast;

import app.ui.dialog.PasswordRecoveryDialog;

import com.eldevan.map.App;

public class ToastCallback implements PasswordRecoveryDialog.RecoveryListener {
    public final SignInFragment fragment;
    public final PasswordRecoveryDialog dialog;

    public ToastCallback(SignInFragment signInFragment, PasswordRecoveryDialog passwordRecoveryDialog) {
        this.fragment = signInFragment;
        this.dialog = passwordRecoveryDialog;
    }

    public void showToast(int messageResId) {
        Toast.makeText(App.instance, messageResId, Toast.LENGTH_LONG).show();
    }
}
