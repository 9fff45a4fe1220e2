/*
 * Shows one thumbnail per friend: an avatar loaded by Glide with a placeholder, the name, and a
 * battery percentage whose background colour follows the level. The list is copied at
 * construction, so later changes to the caller's list are not seen. A tap on a row goes through
 * its holder to listener with the user that row currently shows.
 */
package app.map;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import app.model.UserDetails;

import com.eldevan.map.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class UserThumbnailAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's own copy of the constructor's list.
     */
    public List<UserDetails> users;
    /**
     * Must be set before any row is tapped, because onItemClick calls it directly.
     */
    public OnUserClickListener listener;

    public UserThumbnailAdapter(List<UserDetails> users) {
        this.users = new ArrayList<>(users);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        UserViewHolder userHolder = (UserViewHolder) holder;
        final UserDetails user = users.get(position);
        // The holder keeps the bound user, so a tap reports the user the recycled row shows now.
        userHolder.user = user;
        RequestBuilder<Bitmap> requestBuilder = Glide.with(userHolder.container.getContext())
                .asBitmap()
                .apply(new RequestOptions()
                        .placeholder(userHolder.container.getContext().getResources().getDrawable(R.drawable.ic_man_user_image_stub)));
        requestBuilder.load(user.photoUrl);
        requestBuilder.into(userHolder.avatarView);
        userHolder.nameView.setText(user.getName());
        // The selected state is what lets a marquee-ellipsized TextView scroll a long name.
        userHolder.nameView.setSelected(true);
        // A null or blank battery value clears the text and background, so a recycled row keeps no
        // old value.
        if (user.battery != null && !TextUtils.isEmpty(user.battery)) {
            // stays 0 when the value can't be parsed, which shows the red background
            int batteryValue = 0;
            try {
                batteryValue = Integer.parseInt(user.battery);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Sitting in finally, the text is set even when parsing fails.
                userHolder.batteryView.setText(user.battery + "%");
                // Values of 70 and up are green, 30 to 69 yellow and below 30 red; for example,
                // "45" gives yellow and "abc" shows "abc%" on red.
                if (batteryValue >= 70) {
                    userHolder.batteryView.setBackgroundResource(R.drawable.ic_battery_green);
                } else if (batteryValue >= 30) {
                    userHolder.batteryView.setBackgroundResource(R.drawable.ic_battery_yellow);
                } else {
                    userHolder.batteryView.setBackgroundResource(R.drawable.ic_batter_red);
                }
            }
        } else {
            userHolder.batteryView.setText(null);
            userHolder.batteryView.setBackgroundColor(userHolder.container.getResources().getColor(android.R.color.transparent));
        }
        userHolder.container.setOnClickListener(v -> {
            userHolder.onItemClick(v);
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater =
                LayoutInflater.from(parent.getContext());
        return new UserViewHolder(
                inflater.inflate(R.layout.item_user_thumbnail, parent, false));
    }


    /**
     * Looks up its three views once per inflated row.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public UserDetails user;
        public ConstraintLayout container;
        public CircleImageView avatarView;
        public TextView nameView;
        public TextView batteryView;

        public UserViewHolder(View itemView) {
            super(itemView);
            // The row's root view must be a ConstraintLayout, or this cast throws.
            container = (ConstraintLayout) itemView;
            avatarView = container.findViewById(R.id.item_user_thumbnail_image);
            nameView = container.findViewById(R.id.item_user_thumbnail_name_text_view);
            batteryView = container.findViewById(R.id.item_user_thumbnail_battery_text_view);
        }

        @Override
        public void onClick(View v) {

        }

        public void onItemClick(View v) {
            listener.onItemClick(user);
        }
    }

    /**
     * Receives the user of the tapped row.
     */
    public interface OnUserClickListener {
        void onItemClick(UserDetails user);
    }
}
