package app.ui.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;

import app.model.Contact;

import com.eldevan.map.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows device contacts with name and thumbnail; a row click passes its contact to the registered
 * OnContactClickListener.
 */
public class ContactsAdapter extends RecyclerView.Adapter {

    public List<Contact> contacts;
    public OnContactClickListener listener;

    public interface OnContactClickListener {
        void onContactClick(Contact contact);
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ConstraintLayout rootView;
        public Contact contact;
        public CircleImageView thumbnailView;
        public TextView nameView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            rootView = (ConstraintLayout) itemView;
            thumbnailView = rootView.findViewById(R.id.item_contact_user_thumbnail_image);
            nameView = rootView.findViewById(R.id.item_contact_user_name_text_view);
        }

        @Override
        public void onClick(View view) {

        }

        /**
         * Requires setOnContactClickListener to have been called before any row is clicked.
         */
        public void onContactSelected(Contact contact, Object v) throws Exception {
            listener.onContactClick(contact);
        }
    }

    public ContactsAdapter(List<Contact> data) {
        // Copies the caller's list, so later changes to that list do not change what is shown.
        contacts = new ArrayList<>(data);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
        final Contact contact = contacts.get(position);
        // The holder keeps its contact so the click handler uses the item bound at this position.
        contactViewHolder.contact = contact;
        contactViewHolder.nameView.setText(contactViewHolder.contact.name);
        // Thumbnail errors are caught and only printed, so a failing image never stops the name
        // from binding.
        try {
            RequestBuilder<Bitmap> requestBuilder = Glide
                    .with(contactViewHolder.rootView.getContext())
                    .asBitmap().apply(new RequestOptions().placeholder(contactViewHolder.rootView.getContext().getResources().getDrawable(R.drawable.ic_man_user_image_stub)));
            requestBuilder = requestBuilder.load(contactViewHolder.contact.thumbnailUri);
            requestBuilder.into(contactViewHolder.thumbnailView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each bind subscribes the whole row for clicks with the contact captured here.
        RxView.clicks(contactViewHolder.rootView).subscribe(o -> contactViewHolder.onContactSelected(contact, o));
    }

    public void setOnContactClickListener(OnContactClickListener listener) {
        this.listener = listener;
    }
}
