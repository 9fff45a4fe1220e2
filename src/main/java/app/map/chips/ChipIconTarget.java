package app.map.chips;

import android.graphics.Bitmap;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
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
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(holder.group.getResources(), resource);
        drawable.setCircular(true);
        holder.chip.setChipIcon(drawable);
    }
}
