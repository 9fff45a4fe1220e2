/*
 * Posts the chosen position on RxEventBus under event code 407 each time the spinner selection
 * changes; when the selection is cleared, nothing is posted.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.events.RxEventBus;

public class FilterSpinnerListener implements AdapterView.OnItemSelectedListener {

	public FilterSpinnerListener(MenuController menuController) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		RxEventBus.getInstance().post(407, position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
