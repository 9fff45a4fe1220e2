/*
 * The main screen: a five-tab bottom navigation bar, a toolbar and a fragment container, driven by
 * a SessionPresenter. onCreate builds the views and tabs and hooks keyboard-layout and
 * unread-count handling onto the bar. It then sets up the toolbar menu controller, posts event
 * 200, initialises the image loader and finally routes the launch intent to the presenter. The
 * presenter can be replaced through accept, and it is notified on every pause and resume. Activity
 * results with any code other than 1337 are forwarded to the subscription fragment.
 */
package com.eldevan.map.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.events.RxEventBus;
import app.ui.MenuController;
import app.model.AppPreferences;
import app.model.NotificationInfo;
import app.model.NotificationRecord;
import app.nav.BaseNavActivity;
import app.session.SessionPresenter;
import app.session.SessionView;
import app.subscription.SubscriptionFragment;
import app.util.AppUtils;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.eldevan.map.R;

public class MainActivity extends BaseNavActivity implements SessionView {

	public ProgressBar                bottomNavigationProgress;
	public AHBottomNavigation         bottomNavigation;
	public MenuController             optionsHandler;
	public SessionPresenter           presenter;
	public FrameLayout                container;
	public Toolbar                    toolbar;
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The presenter must exist before handleIntent runs at the end of onCreate, because that
		// method calls into it.
		this.presenter = new SessionPresenter(this);

		this.bottomNavigationProgress = findViewById(R.id.activity_main_progress_bar);
		this.container = findViewById(R.id.activity_main_container);

		this.bottomNavigation = findViewById(R.id.activity_main_bottom_navigation_view);
		AHBottomNavigation navigation = this.bottomNavigation;
		navigation.addItem(new AHBottomNavigationItem(R.string.friends, R.drawable.ic_friends_tabbar_disabled, R.color.gray800));
		navigation.addItem(new AHBottomNavigationItem(R.string.messages, R.drawable.ic_message_tabbar_disabled, R.color.gray800));
		navigation.addItem(new AHBottomNavigationItem(R.string.map, R.drawable.ic_map_tabbar_disabled, R.color.gray800));
		navigation.addItem(new AHBottomNavigationItem(R.string.contacts, R.drawable.ic_contacts_tabbar_disabled, R.color.gray800));
		navigation.addItem(new AHBottomNavigationItem(R.string.profile, R.drawable.ic_profile_tabbar_disabled, R.color.gray800));
		// The same dimension is used for active and inactive titles, so a tab label keeps its size
		// when it is selected.
		float textSize = getResources().getDimension(R.dimen.bottom_navigation_text_size_forced_inactive);
		navigation.setTitleTextSize(textSize, textSize);
		navigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
		navigation.setAccentColor(ContextCompat.getColor(this, R.color.colorAccent));
		navigation.setInactiveColor(ContextCompat.getColor(this, R.color.gray800));
		navigation.setForceTint(false);
		navigation.setNotificationBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
		navigation.setDefaultBackgroundColor(ContextCompat.getColor(this, R.color.white));
		// Index 2 is the third tab added above, the map tab, so the bar opens on it.
		navigation.setCurrentItem(2);
		navigation.setOnTabSelectedListener(new TabSelectionListener(this));

		View contentView  = findViewById(android.R.id.content);
		// Runs on every global layout pass of the content view and hands that view and the bar to
		// BottomBarHelper.hideUnderKeyboard.
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> BottomBarHelper.hideUnderKeyboard(MainActivity.this, contentView, this.bottomNavigation));
		// Each value posted for event 401 on the shared bus is passed, together with the bar, to
		// BottomBarHelper.showUnreadBadge.
		RxEventBus.getInstance().subscribe(401, this, unreadCount -> {
			BottomBarHelper.showUnreadBadge(MainActivity.this.bottomNavigation, unreadCount);
		});

		this.toolbar = findViewById(R.id.activity_main_toolbar);
		setSupportActionBar(this.toolbar);
		MenuController menuController = new MenuController();
		menuController.host = this;
		menuController.toolbar = this.toolbar;
		this.optionsHandler = menuController;
		getEventRouter().postEvent(200);
		AppUtils.initImageLoader(this);
		this.handleIntent(this.getIntent());
	}

	public void handleIntent(Intent intent) {
		// The checks run in order. A NEW_MESSAGE extra wins over LOCATION_UPDATE, and the data URI
		// is examined only when neither extra is present. Each extra is cast to its expected type.
		if (intent.getSerializableExtra("NEW_MESSAGE") != null) {
			NotificationInfo message = (NotificationInfo) intent.getSerializableExtra("NEW_MESSAGE");
			presenter.openChat(message);
		}
		else if (intent.getSerializableExtra("LOCATION_UPDATE") != null) {
			NotificationRecord locationUpdate = (NotificationRecord) intent.getSerializableExtra("LOCATION_UPDATE");
			presenter.openUser(locationUpdate);
		}
		else {
			Uri uri = intent.getData();
			if (uri != null && uri.isHierarchical()) {
				// deep link: the user id follows "/user/", otherwise the stored profile id is used
				String link = this.getIntent().getDataString();
				String userId = AppPreferences.getProfileId();
				try {
					int userAt = link.lastIndexOf("/user/");
					if (userAt >= 0) {
						userId = link.substring(userAt + 6);
					}
				} catch (final Exception e) {
					e.printStackTrace();
				} finally {
					// Because this is in finally, openUser runs even when parsing throws, and it
					// then falls back to the stored profile id.
					presenter.openUser(userId);
				}
			}
		}
	}

	@Override
	public void accept(SessionPresenter value) {
		this.presenter = value;
	}

	@Override
	public AHBottomNavigation getBottomNavigation() {
		return this.bottomNavigation;
	}

	@Override
	public int getContainerId() {
		return this.container.getId();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Every code except 1337 is passed to the subscription fragment. A missing fragment or any
		// other exception is printed and ignored so that super still runs.
		if (requestCode != 1337) {
			try {
				this.getSupportFragmentManager().findFragmentByTag(SubscriptionFragment.TAG).onActivityResult(requestCode, resultCode, data);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		this.optionsHandler.handleMenuItem(item);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		this.optionsHandler.refreshMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public ProgressBar getProgressBar() {
		return this.bottomNavigationProgress;
	}

	@Override
	public Toolbar getToolbar() {
		return this.toolbar;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The presenter gets onLeave on every pause and onEnter on every resume.
		this.presenter.onLeave();
	}

	@Override
	public void onResume() {
		super.onResume();
		this.presenter.onEnter();
	}
}
