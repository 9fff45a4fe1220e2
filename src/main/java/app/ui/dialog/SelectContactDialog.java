/*
 * Shows the contacts in a vertical list inside a no-title dialog and passes a tapped contact to
 * the listener. The list must be filled before the view is created, because the adapter receives
 * it only then. The dialog does not close itself when a contact is chosen.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;

import app.model.Contact;
import app.ui.contacts.ContactsAdapter;

import com.eldevan.map.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ConstantConditions")
public class SelectContactDialog extends DialogFragment {

    public final static String TAG = SelectContactDialog.class.getName();

    public View rootView;
    public RecyclerView contactsRecycler;
    /**
     * Assign or fill this before the dialog's view is created; the adapter is built from it in
     * `onCreateView`.
     */
    public List<Contact> contacts = new ArrayList<>();
    public ContactsAdapter contactsAdapter;

    public ContactListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_select_contact, container, false);
        contactsRecycler = rootView.findViewById(R.id.dialog_select_contact_recycler_view);
        contactsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        contactsAdapter = new ContactsAdapter(contacts);
        // The tap is forwarded unchanged, and the listener has to be set before the first tap.
        // Dismissing the dialog after a choice is left to the listener.
        contactsAdapter.setOnContactClickListener(contact -> {
            listener.onContactSelected(contact);
        });
        contactsRecycler.setAdapter(contactsAdapter);
        return rootView;
    }

    /**
     * Receives the contact that was tapped in the list.
     */
    public interface ContactListener {
        void onContactSelected(Contact model);
    }

}
