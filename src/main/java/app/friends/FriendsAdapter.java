/*
 * Shows users in rows with an avatar, a name and a status label whose text, colours and click
 * behaviour depend on the user's friendship state. The adapter keeps its own list in items, which
 * the fragment edits directly when it removes a friend. Row taps, add taps and swipes are
 * forwarded to an ActionListener set from outside. The listener must be assigned before any row is
 * clicked, because the view holder calls it without a null check.
 */
package app.friends;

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

public class FriendsAdapter extends RecyclerView.Adapter {

    /**
     * Callbacks from the list to its owner. onSwiped comes from the swipe callback; the other two
     * come from taps in a bound row.
     */
    public interface ActionListener {
        void onSwiped(int position, UserDetails item);

        void onAddClick(UserDetails item);

        void onItemClick(UserDetails item);
    }

    public class FriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ConstraintLayout itemLayout;
        public CircleImageView thumbnailImage;
        public TextView nameText;
        public TextView statusText;

        /**
         * The user last bound to this holder. onBindViewHolder refreshes it, so after recycling
         * the click handlers report the row's current user.
         */
        public UserDetails item;

        public FriendViewHolder(View itemView) {
            super(itemView);
            // The row layout's root must be a ConstraintLayout, or this cast throws.
            itemLayout = (ConstraintLayout) itemView;
            thumbnailImage = itemLayout.findViewById(R.id.item_user_thumbnail_image);
            nameText = itemLayout.findViewById(R.id.item_user_name_text_view);
            statusText = itemLayout.findViewById(R.id.item_user_friend_status_text_view);
        }

        @Override
        public void onClick(View view) {
        }

        public void onItemClick(View view) {
            listener.onItemClick(item);
        }

        public void onAddClick(View view) {
            listener.onAddClick(item);
        }
    }

    public List<UserDetails> items;
    /**
     * When false, FRIEND rows hide the status label entirely instead of showing the green badge.
     */
    public boolean showFriendBadge = true;

    public ActionListener listener;

    public FriendsAdapter(List<UserDetails> myDataset) {
        // Copies the given list, so later changes to the caller's list don't reach the adapter,
        // and removals here don't touch the caller's list.
        items = new ArrayList<>(myDataset);
    }

    // Create new views
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_user, parent, false);
        return new FriendViewHolder(v);
    }

    // Replace the contents of a view
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, final int position) {
        final FriendViewHolder holder = ((FriendViewHolder) genericHolder);
        final UserDetails item = items.get(position);

        holder.item = item;

        // Loads the photo as a bitmap and shows the stub drawable until the photo arrives.
        RequestBuilder<Bitmap> request = Glide.with(holder.itemLayout.getContext())
            .asBitmap()
            .apply(new RequestOptions()
                .placeholder(holder.itemLayout.getContext().getResources().getDrawable(R.drawable.ic_man_user_image_stub)));
        request.load(item.photoUrl);
        request.into(holder.thumbnailImage);
        holder.nameText.setText(item.getName());
        // Every case sets the label's visibility, text, colours and click listener, because a
        // recycled holder still carries the settings of the row it showed before. For example, a
        // NOT_FRIEND row reused for an OUT_REQUEST user must lose its add listener, hence
        // setOnClickListener(null).
        switch (item.getFriendshipState()) {
            case FRIEND:
                // already a friend
                if (showFriendBadge) {
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(
                        holder.itemLayout.getContext().getResources().getString(R.string.fragment_friends_already_friend)
                    );
                    holder.statusText.setTextColor(
                        holder.itemLayout.getContext().getResources().getColor(R.color.light_green500)
                    );
                    holder.statusText.setBackgroundResource(
                        R.drawable.rounded_green_border_1dp
                    );
                    holder.statusText.setOnClickListener(null);
                } else {
                    // With the badge hidden, the old text and listener are left as they were,
                    // which has no effect while the label stays GONE.
                    holder.statusText.setVisibility(View.GONE);
                }
                break;
            case OUT_REQUEST:
                // outgoing request
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(
                    holder.itemLayout.getContext().getResources().getString(R.string.fragment_friends_out_request)
                );
                holder.statusText.setTextColor(
                    holder.itemLayout.getContext().getResources().getColor(R.color.white)
                );
                holder.statusText.setBackgroundResource(
                    R.drawable.rounded_gray_border_1dp_background
                );
                holder.statusText.setOnClickListener(null);
                break;
            case IN_REQUEST:
                // incoming request
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(
                    holder.itemLayout.getContext().getResources().getString(R.string.fragment_friends_in_request)
                );
                holder.statusText.setTextColor(
                    holder.itemLayout.getContext().getResources().getColor(R.color.white)
                );
                holder.statusText.setBackgroundResource(
                    R.drawable.rounded_gray_border_1dp_background
                );
                holder.statusText.setOnClickListener(null);
                break;
            case NOT_FRIEND:
                // can be added as a friend
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(
                    holder.itemLayout.getContext().getResources().getString(R.string.fragment_friends_add_to_friends)
                );
                holder.statusText.setTextColor(
                    holder.itemLayout.getContext().getResources().getColor(R.color.white)
                );
                holder.statusText.setBackgroundResource(
                    R.drawable.rounded_green_border_1dp_background
                );
                // Only NOT_FRIEND rows make the label send an add request. The tap goes through
                // the holder so the listener receives the holder's current item.
                holder.statusText.setOnClickListener((view) -> {
                    holder.onAddClick(view);
                });
                break;
        }
        // The whole row reports a tap in every state.
        holder.itemLayout.setOnClickListener(view -> holder.onItemClick(view));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
