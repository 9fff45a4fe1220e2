package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.model.AppPreferences;
import app.model.Contact;
import app.ui.contacts.InviteListener;
import app.util.ImageUtils;

import c.k.a.c.e.i_2;
import c.k.c.d.c_2;

import com.eldevan.map.R;

import common.outline.Outlines;

@SuppressWarnings("ConstantConditions")
public class ContactActionsDialog extends i_2 {

    public final static String TAG = ContactActionsDialog.class.getName();

    public View rootView;
    public TextView nameLabel, phoneNumberLabel;
    public ConstraintLayout inviteLayout, getLocationLayout;

    public Contact contact = null;
    public String phoneNumber = "", email = "";
    public ContactActionsListener listener;

    @Override
    public View a(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_actions_with_selected_contact, container, false);

        if (contact == null) {
            d(false);
        } else {
            nameLabel = rootView.findViewById(R.id.dialog_actions_with_selected_contact_name_label);
            nameLabel.setText(contact.name);
            phoneNumberLabel = rootView.findViewById(R.id.dialog_actions_with_selected_contact_phone_number_label);
            if(!contact.getPhones().isEmpty())
                phoneNumber = contact.getPhones().get(0);
            if(!contact.getEmails().isEmpty())
                email = contact.getEmails().get(0);
            final boolean phoneAvailable, emailAvailable;
            phoneAvailable = phoneNumber != null && !phoneNumber.isEmpty();
            emailAvailable = email != null && !email.isEmpty();
            phoneNumberLabel.setText(phoneAvailable ? phoneNumber :
                    emailAvailable ? email :
                    a(R.string.dialog_actions_with_selected_contact_actions_not_available_label));
            inviteLayout = rootView.findViewById(R.id.dialog_actions_with_selected_contact_invite_layout);
            c_2.a(inviteLayout).subscribe((aVoid) -> {
                if(phoneAvailable) {
                    InviteListener callback = (InviteListener) listener;
                    ImageUtils.sendSms(callback.fragment.i(), phoneNumber,
                            callback.fragment.a(R.string.invite_text, new Object[]{AppPreferences.getUserId()}));
                    callback.dialog.d(false);
                } else if(emailAvailable) {
                    InviteListener callback = (InviteListener) listener;
                    ImageUtils.sendEmail(callback.fragment.i(), email, null,
                            callback.fragment.a(R.string.invite_text, new Object[]{AppPreferences.getUserId()}));
                    callback.dialog.d(false);
                }
            });
            getLocationLayout = rootView.findViewById(R.id.dialog_actions_with_selected_contact_get_location_layout);
            c_2.a(getLocationLayout).subscribe((aVoid) -> {
                if (phoneAvailable) {
                    InviteListener callback = (InviteListener) listener;
                    Context context = callback.fragment.i();
                    Outlines.showToast(callback.fragment, R.string.feature_is_not_available, context, 1);
                    callback.dialog.d(false);
                } else if (emailAvailable) {
                    InviteListener callback = (InviteListener) listener;
                    Context context = callback.fragment.i();
                    Outlines.showToast(callback.fragment, R.string.feature_is_not_available, context, 1);
                    callback.dialog.d(false);
                }
            });
            if(!phoneAvailable && !emailAvailable) {
                inviteLayout.setVisibility(View.GONE);
                getLocationLayout.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    public interface ContactActionsListener {

    }

}
