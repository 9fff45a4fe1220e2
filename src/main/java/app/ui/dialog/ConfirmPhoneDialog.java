package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import b.k.a.d_2;

import app.model.AppPreferences;
import app.ui.signin.signup.SignUpErrorListener;
import app.ui.signin.signup.SignUpFragment;
import app.ui.signin.signup.SignUpPresenterImpl;
import app.util.ImageUtils;

import c.k.c.d.c_2;

import com.eldevan.map.R;

@SuppressWarnings("ConstantConditions")
public class ConfirmPhoneDialog extends d_2 {

    public final static String TAG = ConfirmPhoneDialog.class.getName();

    public View rootView;
    public EditText phoneEdit;
    public Button okButton, cancelButton;

    public ConfirmPhoneListener listener;
    public String expectedPhone = "";

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        a(1, R.style.DialogStyle);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_confirm_phone, container, false);

        phoneEdit = rootView.findViewById(R.id.dialog_confirm_phone_repeat_phone_edit_text);

        okButton = rootView.findViewById(R.id.dialog_confirm_phone_ok_button);
        c_2.a(okButton).subscribe(aVoid -> {
            String phone = phoneEdit.getText().toString();
            if (!ImageUtils.isPhone(phone) || !phone.equals(expectedPhone)) {
                ((SignUpErrorListener) listener).showError(a(R.string.dialog_confirm_phone_repeated_phone_incorrect));
            } else {
                SignUpErrorListener callback = (SignUpErrorListener) listener;
                callback.dialog.d(false);
                SignUpPresenterImpl presenter = (SignUpPresenterImpl) SignUpFragment.getPresenter(callback.fragment);
                AppPreferences.saveUser(presenter.user);
                presenter.view.setState(213, false);
            }
        });

        cancelButton = rootView.findViewById(R.id.dialog_confirm_phone_cancel_button);
        c_2.a(cancelButton).subscribe(aVoid -> {
            SignUpErrorListener callback = (SignUpErrorListener) listener;
            callback.dialog.d(false);
            SignUpFragment.setStep(callback.fragment, 0);
        });

        return rootView;
    }

    public interface ConfirmPhoneListener {

    }

}
