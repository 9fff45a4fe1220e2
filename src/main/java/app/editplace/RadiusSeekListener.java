/*
 * Turns seek bar movement into the fragment's circle radius and label. It also brightens the
 * radius controls only while the bar is being dragged.
 */
package app.editplace;

import android.widget.SeekBar;

import com.eldevan.map.R;

public class RadiusSeekListener implements SeekBar.OnSeekBarChangeListener
{
	public final EditPlaceFragment fragment;
	
	
	public RadiusSeekListener(EditPlaceFragment fragment)
	{
		this.fragment = fragment;
	}
	
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Progress is read back from the fragment's bar and offset by 100, so progress 0 gives 100
		// m and 900 gives 1000 m. This also runs for changes made in code, such as in bindPlace.
		fragment.setRadius(fragment.getRadiusSeekBar().getProgress() + 100);
		
		fragment.getRadiusText().setText(fragment.getString(R.string.fragment_edit_place_radius_current_label, String.valueOf(fragment.getRadius())));
		fragment.redrawCircle();
	}
	
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		fragment.getRadiusControlsLayout().setAlpha(1f);
	}
	
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		fragment.getRadiusControlsLayout().setAlpha(0.6f);
	}
}
