/*
 * Keeps AddPlaceFragment in step with its bottom sheet: settled expanded or collapsed states
 * update the fragment's flag, other states such as dragging are ignored, and sliding rotates the
 * up/down arrow.
 */
package app.addplace;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Callback when bottom sheet state change.
 */
public class BottomSheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final AddPlaceFragment fragment;

    public BottomSheetStateCallback(AddPlaceFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        if(newState == BottomSheetBehavior.STATE_EXPANDED){
            fragment.setBottomSheetExpanded(true);
        } else if(newState == BottomSheetBehavior.STATE_COLLAPSED){
            fragment.setBottomSheetExpanded(false);
        }
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
        // slideOffset runs from 0 when collapsed to 1 when expanded, so the arrow turns from 0° to
        // 180°, for example 90° halfway.
        fragment.getUpDownImageView().setRotation(180f*slideOffset);
    }
}
