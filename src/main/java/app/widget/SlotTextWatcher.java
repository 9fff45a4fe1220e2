/*
 * Mirrors edited text into a slot holder, marks it filled at full length, reports completion, and
 * then refreshes the owning view.
 */
package app.widget;

import android.text.Editable;
import android.text.TextWatcher;

import com.github.hakkazuu.slotsinputview.SlotsInputView;
import com.github.hakkazuu.slotsinputview.SlotsInputView.SlotHolder;

public class SlotTextWatcher implements TextWatcher {
	
	public final SlotHolder slotHolder;
	
	public SlotTextWatcher(final SlotHolder slotHolder, final SlotsInputView view) {
		this.slotHolder = slotHolder;
	}
	
	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}
	
	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}
	
	@Override
	public void afterTextChanged(final Editable s) {
		slotHolder.text = s.toString();
		// Only an exact match counts. With four slots, a length of three or five both clear the
		// flag.
		if (s.length() == SlotsInputView.getSlotsCount(slotHolder.view)) {
			slotHolder.filled = true;
			SlotsInputView.notifyComplete(slotHolder.view, slotHolder);
		}
		else {
			slotHolder.filled = false;
		}
		// Runs on both branches, after any completion notice.
		SlotsInputView.updateViews(slotHolder.view);
	}
	
}
