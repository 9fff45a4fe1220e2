/*
 * Shows one checkable chip per user and reports which users are selected. setUsers rebuilds the
 * child views, the users list and the parallel chips list together, so the chips list follows the
 * same order as the views. Each UserChip keeps its own checked flag, which a click flips and which
 * drives both the chip's checked state and its background color. The two getters read that flag
 * rather than the Chip views. A chip's icon is either a circular stub drawable or a bitmap that
 * Glide loads from the user's photo URL.
 */
package com.eldevan.map.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.map.chips.ChipIconTarget;
import app.model.UserDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import com.eldevan.map.R;

import java.util.ArrayList;
import java.util.List;

public class UsersChipGroup extends ChipGroup {

    public List<UserDetails> users = new ArrayList<>();
    public List<UserChip> chips = new ArrayList<>();

    public UsersChipGroup(Context context) {
        super(context);
    }

    /**
     * Uses the theme's chipGroupStyle attribute as the default style.
     */
    public UsersChipGroup(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.chipGroupStyle);
    }

    public UsersChipGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns resultIds in chip order, and an empty list before setUsers has added any chips.
     */
    public List<String> getCheckedUsersList() {
        List<String> userIds = new ArrayList<>();
        for (UserChip chip : chips) {
            if (chip.checked) userIds.add(chip.user.resultId);
        }
        return userIds;
    }

    public List<String> getUncheckedUsersList() {
        List<String> userIds = new ArrayList<>();
        for (UserChip chip : chips) {
            if (!chip.checked) userIds.add(chip.user.resultId);
        }
        return userIds;
    }

    /**
     * Only turns chips on; a chip whose user is not passed keeps its current state. Users are
     * matched by resultId, not by object identity.
     */
    public void setCheckedUsers(List<UserDetails> checkedUsers) {
        List<String> checkedUsersIds = new ArrayList<>();
        for (UserDetails user : checkedUsers) checkedUsersIds.add(user.resultId);

        for (UserChip chip : chips) {
            if (checkedUsersIds.contains(chip.user.resultId)) {
                chip.setChecked(true);
            }
        }
    }

    /**
     * Clearing the views and both lists first means a second call replaces the chips instead of
     * adding duplicates. Earlier selections are lost because every new UserChip starts unchecked.
     */
    public void setUsers(List<UserDetails> users) {
        this.removeAllViews();
        this.users.clear();
        this.users.addAll(users);
        this.chips.clear();

        for (UserDetails user : this.users) {
            UserChip userChip = new UserChip(user);
            this.chips.add(userChip);
            this.addView(userChip.chip);
        }
    }

    public class UserChip {

        public final UsersChipGroup group = UsersChipGroup.this;
        /**
         * The getters read this flag, so changes must go through setChecked to keep it in step
         * with the Chip.
         */
        public boolean checked = false;
        public UserDetails user;
        public Chip chip;

        public UserChip(UserDetails user) {
            this.user = user;

            this.chip = new Chip(getContext());
            chip.setText(this.user.getName());
            chip.setCheckable(true);
            chip.setChipBackgroundColorResource(R.color.gray200);
            // Routing the toggle through setChecked updates the flag, the chip state and the color
            // together.
            chip.setOnClickListener((view) -> {
                this.setChecked(!this.checked);
            });

            // With an empty photo URL, the stub resource is decoded and cropped to a circle
            // instead of loading a photo.
            if (this.user.photoUrl.isEmpty()) {
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_man_user_image_stub);
                RoundedBitmapDrawable roundIcon = RoundedBitmapDrawableFactory.create(getResources(), icon);
                roundIcon.setCircular(true);
                chip.setChipIcon(roundIcon);
            } else {
                // The stub image is shown until the user's photo has been loaded into the chip icon
                RequestBuilder<Bitmap> request = Glide
                        .with(getContext())
                        .asBitmap()
                        .apply(new RequestOptions().placeholder(R.drawable.ic_man_user_image_stub));
                request.load(this.user.photoUrl);
                request.into(new ChipIconTarget(this));
            }
        }

        /**
         * For example, true selects cyan200 and false returns the chip to the gray200 it was
         * created with.
         */
        public void setChecked(boolean value) {
            this.checked = value;
            this.chip.setChecked(this.checked);
            this.chip.setChipBackgroundColorResource(
                    this.checked ?
                            R.color.cyan200 :
                            R.color.gray200
            );
        }
    }
}
