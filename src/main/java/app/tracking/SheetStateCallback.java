/*
 * Keeps UserFragment in step with its bottom sheet: settling expanded or collapsed updates the
 * fragment's flag, and dragging rotates the up/down arrow.
 */
package app.tracking;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final UserFragment fragment;

    public SheetStateCallback(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(View view, int newState) {
        // Every state other than expanded and collapsed leaves the flag unchanged.
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            this.fragment.setSheetExpanded(true);
        } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            this.fragment.setSheetExpanded(false);
        }
    }

    /**
     * Offset 0 (collapsed) gives 0 degrees and 1 (expanded) gives 180, so the arrow flips; 0.5
     * gives 90.
     */
    @Override
    public void onSlide(View view, float slideOffset) {
        UserFragment.getUpDownImageView(this.fragment).setRotation(180.0f * slideOffset);
    }
}
