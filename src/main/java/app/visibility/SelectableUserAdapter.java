/*
 * Lists users in a RecyclerView where the thumbnail also marks selection. A user whose visible
 * flag is set shows a check drawable; any other user shows their photo, loaded by Glide with a
 * stub placeholder. Tapping a row flips that user's visible flag in place, redraws the thumbnail
 * and reports the user to the listener. The adapter copies the list it is given, but the
 * UserDetails objects themselves are shared, so a toggle changes the caller's objects too.
 */
package app.visibility;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.model.UserDetails;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.eldevan.map.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectableUserAdapter extends RecyclerView.Adapter {

    public List<UserDetails> users;
    public OnUserSelectedListener listener;

    public SelectableUserAdapter(final List<UserDetails> users) {
        this.users = new ArrayList<>(users);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new UserViewHolder(inflater.inflate(R.layout.item_selectable_user, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final UserViewHolder userHolder = (UserViewHolder) holder;
        final UserDetails user = users.get(position);
        // The holder keeps the bound user so that toggleSelection flips whichever user is shown
        // after the view is recycled.
        userHolder.user = user;
        if (userHolder.user.visible) {
            userHolder.thumbnail.setImageDrawable(userHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_selected));
        } else {
            RequestBuilder<Bitmap> builder = Glide.with(userHolder.itemView.getContext()).asBitmap()
                    .apply(new RequestOptions().placeholder(userHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_man_user_image_stub)));
            builder.load(user.photoUrl);
            builder.into(userHolder.thumbnail);
        }
        userHolder.nameView.setText(userHolder.user.getName());
        // Each bind sets a new click listener for this position's user. The adapter's listener
        // must be set before the first tap, because toggleSelection always calls it.
        userHolder.itemView.setOnClickListener(view -> userHolder.toggleSelection(user, view));
    }

    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CircleImageView thumbnail;
        public TextView nameView;
        public UserDetails user;
        public ConstraintLayout itemView;

        public UserViewHolder(View itemView) {
            super(itemView);
            this.itemView = (ConstraintLayout) itemView;
            this.thumbnail = this.itemView.findViewById(R.id.item_user_thumbnail_image);
            this.nameView = this.itemView.findViewById(R.id.item_user_name_text_view);
        }

        @Override
        public void onClick(View view) {
        }

        public void toggleSelection(UserDetails userDetails, View view) {
            // Flips the holder's user. The photo comes from the userDetails argument, which
            // onBindViewHolder passes as that same object.
            user.visible = !user.visible;
            if (user.visible) {
                this.thumbnail.setImageDrawable(this.itemView.getContext().getResources().getDrawable(R.drawable.ic_selected));
            } else {
                RequestBuilder<Bitmap> builder = Glide.with(this.itemView.getContext()).asBitmap()
                        .apply(new RequestOptions().placeholder(this.itemView.getContext().getResources().getDrawable(R.drawable.ic_man_user_image_stub)));
                builder.load(userDetails.photoUrl);
                builder.into(this.thumbnail);
            }
            listener.onUserSelected(user);
        }
    }

    public interface OnUserSelectedListener {
        void onUserSelected(final UserDetails user);
    }
}
