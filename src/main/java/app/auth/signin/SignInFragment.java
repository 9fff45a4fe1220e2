/*
 * Hosts the sign-in screen. The user picks phone or email login with a password, or signs in
 * through VK or Facebook, and can open a password-recovery dialog. Clicks are checked here and
 * forwarded to SignInPresenterImpl, which calls back into showError, showMessage, askForEmail or
 * openMainScreen. The presenter is created in onCreateView and activated in onResume. onResume
 * also builds the VK and Facebook callbacks that onActivityResult routes login results through, so
 * the view must be created and resumed before a social login returns.
 */
package app.auth.signin;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.nav.BaseNavFragment;
import app.ui.dialog.PasswordRecoveryDialog;
import app.util.AppUtils;

import com.facebook.login.LoginManager;
import com.jakewharton.rxbinding2.view.RxView;
import com.vk.sdk.VKSdk;

import com.eldevan.map.App;
import com.eldevan.map.R;
import com.eldevan.map.data_api.SocAuthUserInfo;
import com.eldevan.map.ui.main.MainActivity;
import com.hbb20.CountryCodePicker;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.Arrays;

public class SignInFragment extends BaseNavFragment implements SignInView {
    public static final String TAG = "c.h.a.h.t.t";
    public SignInPresenter presenter;

    @Override
    public int getTitleResId() {
        return R.string.fragment_sign_in_title;
    }

    @Override
    public String getTitle() {
        // Returns the TAG constant rather than a resource string; getTitleResId supplies the
        // resource id.
        return TAG;
    }

    /**
     * Static accessor for a fragment's presenter field; it returns null until onCreateView or
     * accept has set it.
     */
    public static SignInPresenter getPresenter(SignInFragment fragment) {
        return fragment.presenter;
    }

    public ConstraintLayout phoneLayout;
    public ConstraintLayout emailLayout;
    public CountryCodePicker countryCodePicker;
    public EditText phoneEditText;
    public EditText emailEditText;
    public EditText passwordEditText;
    public SegmentedGroup typeGroup;
    public TextView recoveryTextView;
    public ImageView vkButton;
    public ImageView facebookButton;
    public Button signInButton;
    public View rootView;

    /**
     * Pausing unregisters the presenter from the event bus. onResume runs onEnter again, so each
     * resume rebuilds the social callbacks.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.presenter.onLeave();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.presenter.onEnter();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Every view is looked up from rootView, which askForEmail also uses for its context, so
        // this must run before any presenter callback.
        this.rootView = layoutInflater.inflate(R.layout.fragment_sign_in, viewGroup, false);
        this.phoneLayout = (ConstraintLayout) this.rootView.findViewById(R.id.fragment_sign_in_phone_number_layout);
        this.phoneEditText = (EditText) this.rootView.findViewById(R.id.fragment_sign_in_phone_number_edit_text);
        this.countryCodePicker = (CountryCodePicker) this.rootView.findViewById(R.id.fragment_sign_in_country_code_picker);
        this.emailLayout = (ConstraintLayout) this.rootView.findViewById(R.id.fragment_sign_in_email_layout);
        this.emailEditText = (EditText) this.rootView.findViewById(R.id.fragment_sign_in_email_edit_text);
        this.typeGroup = (SegmentedGroup) this.rootView.findViewById(R.id.fragment_sign_in_type_button_group);
        // Switching segments swaps which input block is visible. At click time the checked id also
        // decides which field is read.
        this.typeGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.fragment_sign_in_type_email_button:
                    this.phoneLayout.setVisibility(View.GONE);
                    this.emailLayout.setVisibility(View.VISIBLE);
                    return;
                case R.id.fragment_sign_in_type_phone_button:
                    this.phoneLayout.setVisibility(View.VISIBLE);
                    this.emailLayout.setVisibility(View.GONE);
                    return;
                // Any other checked id, including none, falls back to the phone layout.
                default:
                    this.phoneLayout.setVisibility(View.VISIBLE);
                    this.emailLayout.setVisibility(View.GONE);
                    return;
            }
        });
        this.passwordEditText = (EditText) this.rootView.findViewById(R.id.fragment_sign_in_password_edit_text);
        this.recoveryTextView = (TextView) this.rootView.findViewById(R.id.fragment_sign_in_password_recovery_text_view);
        // Each tap builds a new recovery dialog whose listener is a ToastCallback holding this
        // fragment and that dialog.
        RxView.clicks(this.recoveryTextView).subscribe(object -> {
            PasswordRecoveryDialog passwordRecoveryDialog = new PasswordRecoveryDialog();
            passwordRecoveryDialog.listener = new ToastCallback(this, passwordRecoveryDialog);
            passwordRecoveryDialog.show(getFragmentManager(), PasswordRecoveryDialog.TAG);
        });
        this.vkButton = (ImageView) this.rootView.findViewById(R.id.fragment_sign_in_via_vk_button);
        // Starts the VK login with the email scope; the result comes back through onActivityResult
        // to the presenter's vkCallback.
        RxView.clicks(this.vkButton).subscribe(object -> VKSdk.login(getActivity(), "email"));
        this.facebookButton = (ImageView) this.rootView.findViewById(R.id.fragment_sign_in_via_facebook_button);
        RxView.clicks(this.facebookButton).subscribe(object -> {
            // Logging out first drops any cached Facebook session so the login flow runs again;
            // the outcome arrives through onActivityResult at FacebookLoginCallback.
            LoginManager.getInstance().logOut();
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile, email"));
        });
        this.signInButton = (Button) this.rootView.findViewById(R.id.fragment_sign_in_button);
        RxView.clicks(this.signInButton).subscribe(object -> {
            // Reads the segment checked at click time; with neither segment checked, the click
            // does nothing.
            switch (this.typeGroup.getCheckedRadioButtonId()) {
                case R.id.fragment_sign_in_type_email_button: {
                    String email = this.emailEditText.getText().toString();
                    // Only a string that passes AppUtils.isEmail is sent; otherwise a toast
                    // reports the invalid email and no request starts.
                    if (AppUtils.isEmail(email)) {
                        SignInPresenterImpl signInPresenterImpl = (SignInPresenterImpl) this.presenter;
                        String password = this.passwordEditText.getText().toString();
                        signInPresenterImpl.signInWithEmail(email, password);
                        return;
                    }
                    Toast.makeText(App.instance, getString(R.string.fragment_sign_in_email_invalid), Toast.LENGTH_LONG).show();
                    return;
                }
                case R.id.fragment_sign_in_type_phone_button: {
                    // The login is the picker's code with a plus sign followed by the typed
                    // digits, e.g. +44 and 7700900123 give +447700900123; the whole string is then
                    // checked by AppUtils.isPhone.
                    String phoneNumber = this.countryCodePicker.getSelectedCountryCodeWithPlus() + this.phoneEditText.getText().toString();
                    if (AppUtils.isPhone(phoneNumber)) {
                        SignInPresenterImpl signInPresenterImpl = (SignInPresenterImpl) this.presenter;
                        String password = this.passwordEditText.getText().toString();
                        // Phone logins use the same signInWithEmail call, with the phone string as
                        // the login.
                        signInPresenterImpl.signInWithEmail(phoneNumber, password);
                        return;
                    }
                    Toast.makeText(App.instance, getString(R.string.fragment_sign_in_phone_number_invalid), Toast.LENGTH_LONG).show();
                    return;
                }
                default:
                    return;
            }
        });
        // Created after the click handlers are set up. They read this field when clicked, so they
        // see this instance; onEnter later assigns it again through accept.
        this.presenter = new SignInPresenterImpl(this);
        return this.rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        SignInPresenterImpl signInPresenterImpl = (SignInPresenterImpl) this.presenter;
        // VK gets the result first, and because of the short-circuit the Facebook manager is asked
        // only if VK did not claim it. Both callbacks exist only after onEnter, so this relies on
        // the fragment having been resumed. A result neither SDK recognizes shows the social
        // failure toast.
        boolean handled = VKSdk.onActivityResult(requestCode, resultCode, intent, signInPresenterImpl.vkCallback) || signInPresenterImpl.facebookCallbackManager.onActivityResult(requestCode, resultCode, intent);
        if (!handled) {
            Toast.makeText(App.instance, getString(R.string.fragment_sign_in_social_fail), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void accept(SignInPresenter presenter) {
        this.presenter = presenter;
    }

    public void showMessage(String msg) {
        Toast.makeText(App.instance, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Prompts for an email when the social profile has none. On OK, a valid address is stored on
     * authUserInfo and social sign-in starts; otherwise a new prompt opens for the same object.
     * This repeats until a valid email is given or the dialog is dismissed.
     */
    public void askForEmail(SocAuthUserInfo authUserInfo) {
        final EditText editText = new EditText(this.rootView.getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(this.rootView.getContext());
        builder.setTitle(R.string.enter_add_data);
        builder.setMessage(getString(R.string.enter_your_email)).setView(editText).create();
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            String email = editText.getText().toString();
            if (!TextUtils.isEmpty(email) && AppUtils.isEmail(email)) {
                authUserInfo.setEmail(email);
                ((SignInPresenterImpl) this.presenter).signInWithSocial(authUserInfo);
            } else {
                askForEmail(authUserInfo);
            }
            // Closes the current dialog in both branches; a re-prompt is a fresh dialog.
            dialog.cancel();
        });
        // Dismissing the prompt ends the flow without a sign-in request.
        builder.setCancelable(true);
        builder.show();
    }

    public void showRecoveryPasswordSent() {
        Toast.makeText(App.instance, getString(R.string.fragment_sign_in_recovery_password_on_sent), Toast.LENGTH_LONG).show();
    }

    public void showError(String msg) {
        Toast.makeText(App.instance, msg, Toast.LENGTH_LONG).show();
    }

    public void openMainScreen() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        // NEW_TASK with CLEAR_TOP starts MainActivity, and finishing the host activity keeps
        // sign-in off the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }
}
