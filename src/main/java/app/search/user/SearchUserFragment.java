/*
 * Search form that finds a user by phone number, email or name, with a segmented control choosing
 * which single input is shown. onCreateView inflates the layout, wires the segment listener and
 * the send button, then builds a presenter. onResume and onPause forward to that presenter's
 * onEnter and onLeave. A button press checks only the chosen field and calls the presenter's
 * searchUser with that value and empty strings for the other two, or shows an error toast. When a
 * phone or email search finds nobody, the presenter calls back into one of the invite dialogs to
 * offer an SMS or email invitation.
 */
package app.search.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import common.util.CommonUtils;
import app.model.AppPreferences;
import app.nav.BaseNavFragment;
import app.util.AppUtils;

import com.eldevan.map.R;
import com.hbb20.CountryCodePicker;
import com.jakewharton.rxbinding2.view.RxView;

import info.hoang8f.android.segmented.SegmentedGroup;

public class SearchUserFragment extends BaseNavFragment implements SearchUserView {

    /**
     * Fully qualified class name, also returned by getTitle.
     */
    public static final String TAG = SearchUserFragment.class.getName();

    public View rootView;
    public SegmentedGroup buttonGroup;
    public ConstraintLayout phoneLayout;
    public CountryCodePicker countryCodePicker;
    public EditText phoneEditText;
    public ConstraintLayout emailLayout;
    public EditText emailEditText;
    public ConstraintLayout nameLayout;
    public EditText nameEditText;
    public Button sendInviteButton;

    /**
     * Cast to SearchUserPresenterImpl to call searchUser, so it must hold that class whenever the
     * send button is pressed.
     */
    public SearchUserPresenter presenter;
    @Override
    public int getTitleResId() {
        return R.string.fragment_search_user_title;
    }

    @Override
    public String getTitle() {
        return TAG;
    }

    @Override
    public void accept(SearchUserPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_search_user, container, false);

        buttonGroup = rootView.findViewById(R.id.fragment_search_user_button_group);
        // This lambda reads fields that are only assigned further down, so it relies on no check
        // change firing before onCreateView finishes.
        buttonGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Each case shows one input layout, hides the other two and clears all three edit
            // texts, so text never carries over from one mode to another.
            switch (checkedId) {
                case R.id.fragment_search_user_email_button:
                    phoneLayout.setVisibility(View.GONE);
                    phoneEditText.setText("");
                    emailLayout.setVisibility(View.VISIBLE);
                    emailEditText.setText("");
                    nameLayout.setVisibility(View.GONE);
                    nameEditText.setText("");
                    break;
                case R.id.fragment_search_user_name_button:
                    phoneLayout.setVisibility(View.GONE);
                    phoneEditText.setText("");
                    emailLayout.setVisibility(View.GONE);
                    emailEditText.setText("");
                    nameLayout.setVisibility(View.VISIBLE);
                    nameEditText.setText("");
                    break;
                case R.id.fragment_search_user_phone_button:
                // Phone is also the fallback for any other id, such as the -1 that RadioGroup
                // reports when the check is cleared.
                default:
                    phoneLayout.setVisibility(View.VISIBLE);
                    phoneEditText.setText("");
                    emailLayout.setVisibility(View.GONE);
                    emailEditText.setText("");
                    nameLayout.setVisibility(View.GONE);
                    nameEditText.setText("");
                    break;
            }
        });

        phoneLayout = rootView.findViewById(R.id.fragment_search_user_phone_number_layout);
        countryCodePicker = rootView.findViewById(R.id.fragment_search_user_country_code_picker);
        phoneEditText = rootView.findViewById(R.id.fragment_search_user_phone_number_edit_text);

        emailLayout = rootView.findViewById(R.id.fragment_search_user_email_layout);
        emailEditText = rootView.findViewById(R.id.fragment_search_user_email_edit_text);

        nameLayout = rootView.findViewById(R.id.fragment_search_user_name_layout);
        nameEditText = rootView.findViewById(R.id.fragment_search_user_name_edit_text);

        sendInviteButton = rootView.findViewById(R.id.fragment_search_user_send_invite_button);
        RxView.clicks(sendInviteButton).subscribe(o -> {
            // Unlike the segment listener, this switch has no default case: if no segment is
            // checked, a click does nothing.
            int checkedId = buttonGroup.getCheckedRadioButtonId();
            switch (checkedId) {
                case R.id.fragment_search_user_email_button:
                    String email = emailEditText.getText().toString();
                    // Email mode checks the text with AppUtils.isEmail and sends the address as
                    // the only non-empty argument.
                    if (AppUtils.isEmail(email)) {
                        ((SearchUserPresenterImpl) presenter).searchUser("", email, "");
                    } else {
                        CommonUtils.showToast(this, R.string.fragment_search_user_email_incorrect, getContext(), Toast.LENGTH_LONG);
                    }
                    break;
                case R.id.fragment_search_user_name_button:
                    String name = nameEditText.getText().toString();
                    // Name only has to be non-empty; the text is not trimmed, so input made of
                    // spaces alone still searches.
                    if (name.isEmpty()) {
                        CommonUtils.showToast(this, R.string.fragment_search_user_name_incorrect, getContext(), Toast.LENGTH_LONG);
                    } else {
                        ((SearchUserPresenterImpl) presenter).searchUser("", "", name);
                    }
                    break;
                case R.id.fragment_search_user_phone_button:
                    // The country code with its plus sign is joined to the typed digits before the
                    // check, so "+1" and "5550100" become "+15550100".
                    String phoneNumber = countryCodePicker.getSelectedCountryCodeWithPlus() + phoneEditText.getText().toString();
                    if (AppUtils.isPhone(phoneNumber)) {
                        ((SearchUserPresenterImpl) presenter).searchUser(phoneNumber, "", "");
                    } else {
                        CommonUtils.showToast(this, R.string.fragment_search_user_phone_incorrect, getContext(), Toast.LENGTH_LONG);
                    }
                    break;
            }
        });

        // Each onCreateView builds a new presenter, replacing any set earlier through
        // accept. onPause and onResume below need it non-null.
        presenter = new SearchUserPresenterImpl(this);
        return rootView;
    }

    /**
     * Asks whether to invite a phone number that matched nobody. Yes dismisses the dialog and
     * opens an SMS to that number with the invite text filled in with this user's profile id. No
     * only dismisses.
     */
    public void showEmptyResultInvite(String phoneNumber) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(R.string.fragment_search_user_empty_results_warning);
        alertDialogBuilder.setMessage(getString(R.string.fragment_search_user_empty_results_invite, phoneNumber));
        alertDialogBuilder.setPositiveButton(R.string.yes, (dialog, which) -> {
            dialog.dismiss();
            AppUtils.sendSms(getContext(), phoneNumber, getString(R.string.invite_text, AppPreferences.getProfileId()));
        });
        alertDialogBuilder.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
        alertDialogBuilder.setIcon(R.drawable.ic_warning);
        alertDialogBuilder.show();
    }

    /**
     * Email variant of the dialog above. It uses the same message string with the email filled in,
     * and passes null as the second sendEmail argument.
     */
    public void showEmptyResultEmailInvite(String email){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(R.string.fragment_search_user_empty_results_warning);
        alertDialogBuilder.setMessage(getString(R.string.fragment_search_user_empty_results_invite, email));
        alertDialogBuilder.setPositiveButton(R.string.yes, (dialog, which) -> {
            dialog.dismiss();
            AppUtils.sendEmail(getContext(), email, null, getString(R.string.invite_text, AppPreferences.getProfileId()));
        });
        alertDialogBuilder.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
        alertDialogBuilder.setIcon(R.drawable.ic_warning);
        alertDialogBuilder.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter's onLeave unregisters it from the result bus.
        presenter.onLeave();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter's onEnter hands itself back through accept.
        presenter.onEnter();
    }

}
