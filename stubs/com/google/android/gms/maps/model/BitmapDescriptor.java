package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for the Maps SDK's BitmapDescriptor: a marker image, from a bitmap or a drawable
 * resource.
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /**
     * The image as a drawable; the map's plain view draws markers with it.
     */
    public Drawable toDrawable(Context context) {
        // toDrawable has no counterpart in the SDK, whose descriptor is an opaque handle.
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        return ContextCompat.getDrawable(context, resourceId);
    }
}
