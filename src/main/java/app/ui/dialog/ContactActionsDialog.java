/*
 * Bottom sheet for one selected contact. It shows the contact's name and its first phone number,
 * or failing that its first e-mail. It offers an invite, sent by SMS when a phone exists and by
 * e-mail otherwise, and a get-location action that only shows a "not available" toast. Both
 * actions are hidden when the contact has neither a phone nor an e-mail. The listener must be an
 * `InviteListener` that holds the host fragment and this dialog.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.model.AppPreferences;
import app.model.Contact;
import app.ui.contacts.InviteListener;
import app.util.AppUtils;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jakewharton.rxbinding2.view.RxView;

import com.eldevan.map.R;

import common.util.CommonUtils;

@SuppressWarnings("ConstantConditions")
public class ContactActionsDialog extends BottomSheetDialogFragment {

    public final static String TAG = ContactActionsDialog.class.getName();

    public View rootView;
    public TextView nameLabel, phoneNumberLabel;
    public ConstraintLayout inviteLayout, getLocationLayout;

    /**
     * Must be assigned before the view is created. If it is still null, the sheet dismisses itself
     * and returns the inflated layout with nothing bound.
     */
    public Contact contact = null;
    /**
     * Only the first entry of the contact's phone and e-mail lists is ever copied in here.
     */
    public String phoneNumber = "", email = "";
    public ContactActionsListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_actions_with_selected_contact, container, false);

        if (contact == null) {
            dismiss();
        } else {
            nameLabel = rootView.findViewById(R.id.dialog_actions_with_selected_contact_name_label);
            nameLabel.setText(contact.name);
            phoneNumberLabel = rootView.findViewById(R.id.dialog_actions_with_selected_contact_phone_number_label);
            // The list is only indexed after the emptiness check, so a contact with no phones
            // keeps the default value.
            if(!contact.getPhones().isEmpty())
                phoneNumber = contact.getPhones().get(0);
            if(!contact.getEmails().isEmpty())
                email = contact.getEmails().get(0);
            final boolean phoneAvailable, emailAvailable;
            // These flags are fixed once per view creation and captured by both click handlers
            // below. They also treat a null list entry as unavailable.
            phoneAvailable = phoneNumber != null && !phoneNumber.isEmpty();
            emailAvailable = email != null && !email.isEmpty();
            // The label falls back in order: phone, then e-mail, then the "not available" text.
            // For example, a contact with no phones and one e-mail shows that e-mail.
            phoneNumberLabel.setText(phoneAvailable ? phoneNumber :
                    emailAvailable ? email :
                    getString(R.string.dialog_actions_with_selected_contact_actions_not_available_label));
            inviteLayout = rootView.findViewById(R.id.dialog_actions_with_selected_contact_invite_layout);
            // A phone takes priority over e-mail. Both paths send the same `invite_text`,
            // formatted with the current profile id, and then close the dialog through the
            // listener.
            RxView.clicks(inviteLayout).subscribe((aVoid) -> {
                if(phoneAvailable) {
                    InviteListener callback = (InviteListener) listener;
                    AppUtils.sendSms(callback.fragment.getContext(), phoneNumber,
                            callback.fragment.getString(R.string.invite_text, AppPreferences.getProfileId()));
                    callback.dialog.dismiss();
                } else if(emailAvailable) {
                    InviteListener callback = (InviteListener) listener;
                    AppUtils.sendEmail(callback.fragment.getContext(), email, null,
                            callback.fragment.getString(R.string.invite_text, AppPreferences.getProfileId()));
                    callback.dialog.dismiss();
                }
            });
            getLocationLayout = rootView.findViewById(R.id.dialog_actions_with_selected_contact_get_location_layout);
            // Both branches behave the same way: a long toast saying the feature is not available,
            // then dismiss.
            RxView.clicks(getLocationLayout).subscribe((aVoid) -> {
                if (phoneAvailable) {
                    InviteListener callback = (InviteListener) listener;
                    CommonUtils.showToast(callback.fragment, R.string.feature_is_not_available, callback.fragment.getContext(), Toast.LENGTH_LONG);
                    callback.dialog.dismiss();
                } else if (emailAvailable) {
                    InviteListener callback = (InviteListener) listener;
                    CommonUtils.showToast(callback.fragment, R.string.feature_is_not_available, callback.fragment.getContext(), Toast.LENGTH_LONG);
                    callback.dialog.dismiss();
                }
            });
            // With neither a phone nor an e-mail, both action rows are hidden, so the no-op path
            // in the handlers cannot be reached by a tap.
            if(!phoneAvailable && !emailAvailable) {
                inviteLayout.setVisibility(View.GONE);
                getLocationLayout.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    /**
     * Carries no methods; the dialog casts its listener to `InviteListener` to reach the fragment
     * and the dialog.
     */
    public interface ContactActionsListener {

    }

}
