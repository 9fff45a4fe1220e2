/*
 * Builds the toolbar's options menu for the fragment the host reports as current and turns menu
 * taps into events. refreshMenu clears the menu, inflates the resource that matches the current
 * tag, wires the map filter spinner, and fades the toolbar in. handleMenuItem maps item ids to
 * event codes, posted on RxEventBus or through the host's event router, or navigates back. Both
 * methods need host to be set first, and refreshMenu also needs toolbar.
 */
package app.ui;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import app.events.RxEventBus;
import app.nav.BaseNavActivity;
import app.addplace.AddPlaceFragment;
import app.editplace.EditPlaceFragment;
import app.friends.FriendsFragment;
import app.map.MapFragment;
import app.ui.profile.ProfileEditFragment;
import app.tracking.UserFragment;

import com.eldevan.map.R;

public class MenuController {

	public Toolbar toolbar;

	public BaseNavActivity host;

	/**
	 * Unknown item ids fall through the switch and do nothing; confirm and refresh actions post
	 * with a null payload.
	 */
	public void handleMenuItem(MenuItem item) {

		switch (item.getItemId()){

			case R.id.action_friends_search:
				// Only friends search goes through the host's event router instead of the global
				// bus.
				host.getEventRouter().postEvent(207);
				break;

			case R.id.action_map_refresh:
				RxEventBus.getInstance().post(406, null);
				break;

			case R.id.action_profile_edit_confirm:
				RxEventBus.getInstance().post(404, null);
				break;

			case R.id.action_add_place_confirm:
				RxEventBus.getInstance().post(409, null);
				break;

			case R.id.action_edit_place_confirm:
				RxEventBus.getInstance().post(410, null);
				break;

			case R.id.action_user_refresh:
				RxEventBus.getInstance().post(408, null);
				break;

			case android.R.id.home:
				BaseNavActivity.backFrom(host.getEventRouter().activity);
				break;

		}

	}

	public void refreshMenu(Menu menu) {

		// Clearing first ensures items from the previous fragment never stay once the new menu is
		// inflated.
		menu.clear();

		String currentTag = host.getCurrentTag();

		if (currentTag != null){

			if (currentTag.equals(FriendsFragment.TAG)) {

				MenuInflater menuInflater = host.getMenuInflater();
				menuInflater.inflate(R.menu.action_menu_friends, menu);

			} else if (currentTag.equals(MapFragment.TAG)) {

				MenuInflater menuInflater = host.getMenuInflater();
				menuInflater.inflate(R.menu.action_menu_map, menu);

				// The filter item's action view must be a Spinner, or this cast throws; it is
				// filled from the fragment_map_filters array.
				Spinner spinner = (Spinner) menu.findItem(R.id.action_map_filter).getActionView();

				ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(host,
						R.array.fragment_map_filters, android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapter);

				// A new listener is attached on each refresh, so each selection then posts event
				// 407 with the chosen index.
				spinner.setOnItemSelectedListener(new FilterSpinnerListener(this));

			} else if (currentTag.equals(ProfileEditFragment.TAG)) {

				MenuInflater menuInflater = host.getMenuInflater();
				menuInflater.inflate(R.menu.action_menu_profile_edit, menu);

			} else if (currentTag.equals(AddPlaceFragment.TAG)) {

				MenuInflater menuInflater = host.getMenuInflater();
				menuInflater.inflate(R.menu.action_menu_add_place, menu);

			} else if (currentTag.equals(EditPlaceFragment.TAG)) {

				MenuInflater menuInflater = host.getMenuInflater();
				menuInflater.inflate(R.menu.action_menu_edit_place, menu);

			} else if (currentTag.equals(UserFragment.TAG)) {

				MenuInflater menuInflater = host.getMenuInflater();
				menuInflater.inflate(R.menu.action_menu_user, menu);

			} else {
				// A tag without its own menu leaves the menu empty.
				menu.clear();
			}

		}else {
			menu.clear();
		}

		// The fade-in runs on every refresh, even when the menu ends up empty.
		Animation animation = AnimationUtils.loadAnimation(host, R.anim.fade_in);
		toolbar.startAnimation(animation);

	}

}
