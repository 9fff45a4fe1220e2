/*
 * Links the radius seek bar to the fragment: each progress change sets the radius to progress plus
 * 100, updates the label and redraws the circle, while touching the bar brightens the controls and
 * releasing it dims them again.
 */
package app.addplace;

import android.widget.SeekBar;

import com.eldevan.map.R;

/**
 * Callback when seek bar changes.
 */
public class RadiusSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final AddPlaceFragment fragment;

    public RadiusSeekBarListener(AddPlaceFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 to 900 gives 100 to 1000 meters, and progress 150 gives 250; the value is
        // read from the fragment's seek bar, the same one passed in.
        fragment.setRadius(fragment.getRadiusSeekBar().getProgress()+100);
        fragment.getRadiusTextView().setText(fragment.getString(R.string.fragment_add_place_radius_current_label,String.valueOf(fragment.getRadius())));
        fragment.drawCircle();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        fragment.getRadiusControlsLayout().setAlpha(1f);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 0.6 matches the alpha set in onCreateView.
        fragment.getRadiusControlsLayout().setAlpha(0.6f);
    }
}
