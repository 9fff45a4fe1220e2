package app.map.chips;

import a.a.a.a.c_2;

import android.graphics.Bitmap;

import b.h.c.a.b_2;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.eldevan.map.views.UsersChipGroup;

/**
 * Sets the loaded bitmap as the chip's icon, built with holder.group's resources. Nothing here
 * catches exceptions.
 */
public class ChipIconTarget extends SimpleTarget<Bitmap> {

    public final UsersChipGroup.UserChip holder;

    public ChipIconTarget(UsersChipGroup.UserChip holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        b_2 drawable = c_2.a(holder.group.getResources(), resource);
        drawable.a(true);
        holder.chip.setChipIcon(drawable);
    }
}
