/*
 * Sign-up screen where the user picks phone or email, accepts the terms, requests a verification
 * code and then types it back. onCreateView inflates the views, wires the click handlers and
 * creates the SignUpPresenterImpl. onResume builds a fresh 60-second resend timer and calls
 * onEnter, while onPause calls onLeave and stops the timer. The presenter reports back through
 * onCodeSent and showError, which switch the screen into code mode and start the countdown. A
 * typed code is compared with the presenter's sentCode; on a match the phone or email is stored as
 * profile name and event 213 is posted on the presenter's event bus.
 */
package app.ui.signin.signup;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.model.AppPreferences;
import app.nav.BaseNavFragment;
import app.ui.dialog.ConfirmPhoneDialog;
import app.util.AppUtils;

import common.util.CommonUtils;
import com.jakewharton.rxbinding2.view.RxView;

import com.eldevan.map.App;
import com.eldevan.map.R;
import com.github.hakkazuu.slotsinputview.SlotsInputView;
import com.hbb20.CountryCodePicker;

import info.hoang8f.android.segmented.SegmentedGroup;

public class SignUpFragment extends BaseNavFragment implements SignUpView {

    public static final String TAG = "c.h.a.h.v.r";

    public View rootView;
    public ConstraintLayout phoneLayout;
    public CountryCodePicker countryCodePicker;
    public EditText phoneEditText;
    public ConstraintLayout emailLayout;
    public EditText emailEditText;
    public SegmentedGroup typeGroup;
    public Button sendCodeButton;
    public TextView timerTextView;
    public SlotsInputView codeInputView;

    /**
     * Null until the first onResume; setTimerRunning skips start and cancel while it is null.
     */
    public CountDownTimer countDownTimer;

    public CheckBox termsCheckBox;

    /**
     * Counts resend taps made in phone mode over the fragment's life; this class only ever
     * increments it.
     */
    public int resendCount = 0;

    /**
     * Set in onCreateView and again through accept when onEnter runs; every handler casts it to
     * SignUpPresenterImpl, so another implementation would throw ClassCastException on the first
     * tap.
     */
    public SignUpPresenter presenter;

    @Override
    public void onPause() {
        super.onPause();
        presenter.onLeave();

        // Cancelling here re-enables resend at once, and onResume then replaces the timer without
        // starting it.
        setTimerRunning(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 60,000 ms with a tick every 1,000 ms, so the label counts whole seconds down from about
        // 60 and onFinish enables resend again.
        countDownTimer = new ResendCountDownTimer(this, 60 * 1000, 1000);

        presenter.onEnter();
    }

    @Override
    public String getTitle() {
        return TAG;
    }

    @Override
    public int getTitleResId() {
        return R.string.fragment_sign_up_title;
    }

    public Button confirmCodeButton;
    public Button resendCodeButton;

    @Override
    public void accept(SignUpPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sign_up, container, false);
        phoneLayout = rootView.findViewById(R.id.fragment_sign_up_phone_number_layout);
        phoneEditText = rootView.findViewById(R.id.fragment_sign_up_phone_number_edit_text);
        countryCodePicker = rootView.findViewById(R.id.fragment_sign_up_country_code_picker);
        emailLayout = rootView.findViewById(R.id.fragment_sign_up_email_layout);
        emailEditText = rootView.findViewById(R.id.fragment_sign_up_email_edit_text);
        typeGroup = rootView.findViewById(R.id.fragment_sign_up_type_button_group);

        // Any id other than the email button, including none checked, shows the phone input.
        typeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.fragment_sign_up_type_email_button:
                    phoneLayout.setVisibility(View.GONE);
                    emailLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.fragment_sign_up_type_phone_button:
                    phoneLayout.setVisibility(View.VISIBLE);
                    emailLayout.setVisibility(View.GONE);
                    break;
                default:
                    phoneLayout.setVisibility(View.VISIBLE);
                    emailLayout.setVisibility(View.GONE);
                    break;
            }
        });

        termsCheckBox = rootView.findViewById(R.id.fragment_sign_up_terms_check_box);
        // Lets links inside the terms text be tapped.
        termsCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        termsCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Send is enabled only while the terms are checked; setCodeMode applies the same rule
            // when it runs.
            sendCodeButton.setEnabled(isChecked);
        });
        codeInputView = rootView.findViewById(R.id.fragment_sign_up_code_view);
        timerTextView = rootView.findViewById(R.id.fragment_sign_up_send_code_timer_text_view);

        sendCodeButton = rootView.findViewById(R.id.fragment_sign_up_send_code_button);
        // Input is validated for the checked mode before sendCode; if no mode is checked neither
        // case matches and the tap does nothing.
        RxView.clicks(sendCodeButton).subscribe(aVoid -> {

            switch (typeGroup.getCheckedRadioButtonId()) {
                case R.id.fragment_sign_up_type_email_button:
                    String email = emailEditText.getText().toString();
                    if (AppUtils.isEmail(email)) {
                        // Disabled to block repeat taps until onCodeSent or showError enables it
                        // again.
                        sendCodeButton.setEnabled(false);
                        ((SignUpPresenterImpl) presenter).sendCode(null, email);
                    } else CommonUtils.showToast(this, R.string.fragment_sign_in_email_invalid, App.instance, Toast.LENGTH_LONG);
                    break;
                case R.id.fragment_sign_up_type_phone_button:
                    // Country code with plus followed by the typed digits, e.g. "+1" and "5550100"
                    // give "+15550100".
                    String phoneNumber = countryCodePicker.getSelectedCountryCodeWithPlus() + phoneEditText.getText().toString();
                    if (AppUtils.isPhone(phoneNumber)) {
                        sendCodeButton.setEnabled(false);
                        ((SignUpPresenterImpl) presenter).sendCode(phoneNumber, null);
                    } else CommonUtils.showToast(this, R.string.fragment_sign_in_phone_number_invalid, App.instance, Toast.LENGTH_LONG);
                    break;
            }

        });
        confirmCodeButton = rootView.findViewById(R.id.fragment_sign_up_confirm_code_button);
        RxView.clicks(confirmCodeButton).subscribe(aVoid -> {
            SignUpPresenterImpl signUpPresenter = (SignUpPresenterImpl) presenter;
            String code = codeInputView.getText();
            // The typed text must equal the decimal form of sentCode exactly, e.g. sentCode 4821
            // matches only "4821".
            if (code != null && code.equals(String.valueOf(signUpPresenter.sentCode))) {
                // A successful email send leaves phone empty, so the email is chosen then.
                AppPreferences.setProfileName(signUpPresenter.phone.isEmpty() ? signUpPresenter.email : signUpPresenter.phone);
                signUpPresenter.eventBus.post(213, true);
            } else {
                ((SignUpFragment) signUpPresenter.view).showInvalidCode();
            }
        });
        resendCodeButton = rootView.findViewById(R.id.fragment_sign_up_send_code_again_button);
        // Every mode except phone, email included, resends straight through the presenter's stored
        // address.
        RxView.clicks(resendCodeButton).subscribe(aVoid -> {
            switch (typeGroup.getCheckedRadioButtonId()) {
                default:
                    ((SignUpPresenterImpl) presenter).resendCode();
                    break;
                case R.id.fragment_sign_up_type_phone_button:
                    resendCount++;

                    // from the fourth resend on, the number is confirmed in a dialog
                    if (resendCount >= 4) {
                        // The number is rebuilt from the current input, not taken from the
                        // presenter, and handed to the dialog as expectedPhone together with a
                        // SignUpErrorListener.
                        String phoneNumber = countryCodePicker.getSelectedCountryCodeWithPlus() + phoneEditText.getText().toString();
                        if (AppUtils.isPhone(phoneNumber)) {
                            ConfirmPhoneDialog dialog = new ConfirmPhoneDialog();
                            dialog.expectedPhone = phoneNumber;
                            dialog.listener = new SignUpErrorListener(this, dialog);

                            dialog.show(getFragmentManager(), ConfirmPhoneDialog.TAG);
                        } else CommonUtils.showToast(this, R.string.fragment_sign_in_phone_number_invalid, App.instance, Toast.LENGTH_LONG);
                    } else {
                        ((SignUpPresenterImpl) presenter).resendCode();
                    }

                    break;
            }
        });
        // Created after the handlers are wired; the lambdas read the field at tap time, so they
        // reach this instance.
        presenter = new SignUpPresenterImpl(this);

        // Starts in entry mode; this needs every view looked up above, since it touches each one.
        setCodeMode(false);

        return rootView;
    }

    /**
     * Called by the presenter for both error responses and thrown errors, and enables send again
     * so the user can retry.
     */
    public void showError(String error) {
        sendCodeButton.setEnabled(true);
        Toast.makeText(App.instance, error, Toast.LENGTH_LONG).show();
    }

    public void showInvalidCode() {
        CommonUtils.showToast(this, R.string.fragment_sign_up_code_invalid, App.instance, Toast.LENGTH_LONG);
    }

    /**
     * Starting the timer first leaves resend disabled until it finishes; setCodeMode then hides
     * send and shows the code input and the timer label.
     */
    public void onCodeSent() {
        sendCodeButton.setEnabled(true);

        setTimerRunning(true);
        setCodeMode(true);
    }

    /**
     * Running disables resend until the timer's onFinish; stopping cancels the timer and enables
     * resend at once.
     */
    public void setTimerRunning(boolean isRunning) {
        if (isRunning) {
            resendCodeButton.setEnabled(false);
            timerTextView.setVisibility(View.VISIBLE);
            if (countDownTimer != null) countDownTimer.start();
        } else {
            if (countDownTimer != null) countDownTimer.cancel();
            timerTextView.setVisibility(View.GONE);
            resendCodeButton.setEnabled(true);
        }
    }

    /**
     * Code mode locks the type selector and both inputs and shows code input, confirm, resend and
     * timer; entry mode reverses this, and in both modes send follows the terms checkbox.
     */
    public void setCodeMode(boolean isCodeMode) {
        typeGroup.setEnabled(!isCodeMode);
        countryCodePicker.setEnabled(!isCodeMode);
        countryCodePicker.setCcpClickable(!isCodeMode);
        phoneEditText.setEnabled(!isCodeMode);
        emailEditText.setEnabled(!isCodeMode);
        sendCodeButton.setVisibility(isCodeMode ? View.GONE : View.VISIBLE);
        sendCodeButton.setEnabled(termsCheckBox.isChecked());
        termsCheckBox.setVisibility(isCodeMode ? View.GONE : View.VISIBLE);
        codeInputView.setVisibility(isCodeMode ? View.VISIBLE : View.GONE);
        confirmCodeButton.setVisibility(isCodeMode ? View.VISIBLE : View.GONE);
        resendCodeButton.setVisibility(isCodeMode ? View.VISIBLE : View.GONE);
        timerTextView.setVisibility(isCodeMode ? View.VISIBLE : View.GONE);
    }
}
