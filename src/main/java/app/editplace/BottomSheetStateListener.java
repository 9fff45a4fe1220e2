/*
 * Relays bottom sheet state changes and slide progress to EditPlaceFragment. This keeps the
 * fragment's expanded flag in step with the sheet and turns its arrow image as the sheet moves.
 */
package app.editplace;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetStateListener extends BottomSheetBehavior.BottomSheetCallback
{
	public final EditPlaceFragment fragment;
	
	
	public BottomSheetStateListener(EditPlaceFragment fragment)
	{
		
		this.fragment = fragment;
	}
	
	
	@Override
	public void onStateChanged(View bottomSheet, int newState)
	{
		if (newState == BottomSheetBehavior.STATE_EXPANDED)
		{
			fragment.setExpanded(true);
		}
		else if (newState == BottomSheetBehavior.STATE_COLLAPSED)
		{
			fragment.setExpanded(false);
		}
	}
	
	
	@Override
	public void onSlide(View bottomSheet, float slideOffset)
	{
		// Offset 0 (collapsed) gives 0 degrees and offset 1 (expanded) gives 180, so the arrow
		// turns fully over during one slide.
		fragment.getUpDownImage().setRotation(slideOffset * 180);
	}
}
