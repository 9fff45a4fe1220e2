/*
 * Invite screen that sends an invite text, built with the user's profile id, to whichever channel
 * is checked in the segmented group. The phone channel sends an SMS to the country code plus the
 * typed digits, and the email channel sends an email. A select-contact button reads the device
 * contacts and opens a picker, and the chosen contact gets the SMS at its first number. The
 * presenter is created at the end of onCreateView, and onResume and onPause pass onEnter and
 * onLeave on to it.
 */
package app.invite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.dialog.SelectContactDialog;
import app.model.AppPreferences;
import app.model.Contact;
import app.nav.BaseNavFragment;
import app.util.AppUtils;

import common.util.CommonUtils;

import com.eldevan.map.App;
import com.eldevan.map.R;
import com.hbb20.CountryCodePicker;
import com.jakewharton.rxbinding2.view.RxView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.List;

public class InviteFriendFragment extends BaseNavFragment implements InviteFriendView {
    /**
     * getTitle returns this as the screen title string.
     */
    public static final String TAG = "c.h.a.h.i.f";

    public View rootView;
    public SegmentedGroup buttonGroup;
    public ConstraintLayout phoneNumberLayout;
    public CountryCodePicker countryCodePicker;
    public EditText phoneNumberEditText;
    public ConstraintLayout emailLayout;
    public EditText emailEditText;
    public Button sendInviteButton;
    public TextView selectContactButton;

    /**
     * Created in onCreateView with this fragment as its view, and replaceable through accept. The
     * select-contact handler reaches back to the fragment through its view field.
     */
    public InviteFriendPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_invite_friend, container, false);

        buttonGroup = rootView.findViewById(R.id.fragment_invite_friend_button_group);
        // This listener is registered before the two layouts are looked up. That works because it
        // only fires on a later change of the checked segment. Any id other than the two segments,
        // such as -1 after the check is cleared, falls back to showing the phone layout.
        buttonGroup.setOnCheckedChangeListener((radioGroup, id) -> {
            switch (id) {
                case R.id.fragment_invite_friend_phone_button:
                    phoneNumberLayout.setVisibility(View.VISIBLE);
                    emailLayout.setVisibility(View.GONE);
                    break;
                case R.id.fragment_invite_friend_email_button:
                    phoneNumberLayout.setVisibility(View.GONE);
                    emailLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    phoneNumberLayout.setVisibility(View.VISIBLE);
                    emailLayout.setVisibility(View.GONE);
                    break;
            }
        });

        phoneNumberLayout = rootView.findViewById(R.id.fragment_invite_friend_phone_number_layout);
        countryCodePicker = rootView.findViewById(R.id.fragment_invite_friend_country_code_picker);
        phoneNumberEditText = rootView.findViewById(R.id.fragment_invite_friend_phone_number_edit_text);
        emailLayout = rootView.findViewById(R.id.fragment_invite_friend_email_layout);
        emailEditText = rootView.findViewById(R.id.fragment_invite_friend_email_edit_text);

        sendInviteButton = rootView.findViewById(R.id.fragment_invite_friend_send_invite_button);
        // The checked segment is read at the moment of the tap. If neither segment is checked, the
        // switch matches nothing and the tap has no effect. For example, a picker code of +44 and
        // typed digits 12345 give the number +4412345.
        RxView.clicks(sendInviteButton).subscribe(event -> {
            switch (buttonGroup.getCheckedRadioButtonId()) {
                case R.id.fragment_invite_friend_phone_button:
                    String phoneNumber = countryCodePicker.getSelectedCountryCodeWithPlus() + phoneNumberEditText.getText().toString();
                    if (AppUtils.isPhone(phoneNumber)) {
                        AppUtils.sendSms(
                                getContext(),
                                phoneNumber,
                                getString(R.string.invite_text, AppPreferences.getProfileId())
                        );
                    } else {
                        CommonUtils.showToast(this, R.string.fragment_invite_friend_phone_number_invalid, App.instance, Toast.LENGTH_LONG);
                    }
                    break;
                case R.id.fragment_invite_friend_email_button:
                    String email = emailEditText.getText().toString();
                    if (AppUtils.isEmail(email)) {
                        AppUtils.sendEmail(
                                getContext(),
                                email,
                                null,
                                getString(R.string.invite_text, AppPreferences.getProfileId())
                        );
                    } else {
                        CommonUtils.showToast(this, R.string.fragment_invite_friend_email_invalid, App.instance, Toast.LENGTH_LONG);
                    }
                    break;
            }
        });

        selectContactButton = rootView.findViewById(R.id.fragment_invite_friend_select_contact_button);
        // Disables the send button and hides this button, then reads the contacts on the calling
        // thread. It shows either the empty-list message or the picker, and any exception becomes
        // a toast with its localized message. The finally block restores the controls as soon as
        // the picker is shown, not when the picker is dismissed. The cast holds because the
        // presenter is built with this fragment.
        RxView.clicks(selectContactButton).subscribe(event -> {
            ((InviteFriendFragment) presenter.view).setInviteControlsEnabled(false);

            try {
                List<Contact> contacts = AppUtils.readContacts();
                if (contacts.isEmpty()) {
                    ((InviteFriendFragment) presenter.view).showEmptyContactsMessage();
                } else {
                    ((InviteFriendFragment) presenter.view).showContactPicker(contacts);
                }
            } catch (Exception e) {
                ((InviteFriendFragment) presenter.view).showToast(e.getLocalizedMessage());
            } finally {
                ((InviteFriendFragment) presenter.view).setInviteControlsEnabled(true);
            }
        });

        // Assigned after the click handlers are set up. The handlers read presenter only when a
        // button is tapped, and by then this line has run.
        presenter = new InviteFriendPresenter(this);

        return rootView;
    }

    @Override
    public String getTitle() {
        return TAG;
    }

    @Override
    public int getTitleResId() {
        return R.string.fragment_invite_friend_title;
    }

    /**
     * Disabling greys out the send button, but the select-contact button is removed from the
     * layout with GONE instead of being disabled.
     */
    public void setInviteControlsEnabled(boolean enabled) {
        sendInviteButton.setEnabled(enabled);
        selectContactButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void showToast(String message) {
        Toast.makeText(App.instance, message, Toast.LENGTH_LONG).show();
    }

    public void showEmptyContactsMessage() {
        CommonUtils.showToast(this, R.string.fragment_invite_friend_contact_list_is_empty, App.instance, Toast.LENGTH_LONG);
    }

    /**
     * Copies the contacts into a new dialog and sets its choice handler before showing it. The
     * handler takes the contact's first phone number, or an empty string when the contact has
     * none. It checks that number with AppUtils.isPhone, then sends the invite SMS or shows the
     * invalid-number toast, and it dismisses the dialog in both cases.
     */
    public void showContactPicker(List<Contact> contacts) {
        final SelectContactDialog contactPicker = new SelectContactDialog();
        contactPicker.contacts.addAll(contacts);
        contactPicker.listener = contact -> {
            String phoneNumber = "";
            if (!contact.getPhones().isEmpty()) {
                phoneNumber = contact.getPhones().get(0);
            }
            if (AppUtils.isPhone(phoneNumber)) {
                AppUtils.sendSms(App.instance, phoneNumber, getString(R.string.invite_text, AppPreferences.getProfileId()));
            } else {
                CommonUtils.showToast(this, R.string.fragment_invite_friend_phone_number_invalid, App.instance, Toast.LENGTH_LONG);
            }
            contactPicker.dismiss();
        };
        // Show the dialog by adding it in a new fragment transaction
        contactPicker.show(getFragmentManager(), SelectContactDialog.TAG);
    }

    /**
     * Replaces the presenter created in onCreateView.
     */
    @Override
    public void accept(InviteFriendPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The presenter's onLeave unregisters it from the event bus.
        presenter.onLeave();
    }

    @Override
    public void onResume() {
        super.onResume();

        presenter.onEnter();
    }
}
