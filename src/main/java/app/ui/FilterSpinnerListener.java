package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.events.RxEventBus;

public class FilterSpinnerListener implements AdapterView.OnItemSelectedListener {

	public FilterSpinnerListener(MenuController menuController) {
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		// Posts the selected position, zero-based in the adapter, as the payload of event 407.
		RxEventBus.getInstance().post(407, i);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

}
