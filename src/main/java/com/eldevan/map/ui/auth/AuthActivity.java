/*
 * Hosts the sign-in and sign-up fragments in a screen with a toolbar and a progress bar but no
 * bottom navigation. onCreate inflates the layout, finds the views, installs the toolbar as the
 * action bar, builds a MenuController over it and then posts event 211 through the base class's
 * event router. Menu callbacks are passed to that controller. Activity results are routed by
 * request code to one of the two fragments.
 */
package com.eldevan.map.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import app.ui.MenuController;
import app.nav.BaseNavActivity;
import app.auth.signin.SignInFragment;
import app.signup.SignUpFragment;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.eldevan.map.R;

public class AuthActivity extends BaseNavActivity {

	public ProgressBar progressBar;
	public FrameLayout  container;
	public Toolbar      toolbar;
	public MenuController optionsHandler;

	@Override
	public int getContainerId() {
		// Reads container, which is only assigned in onCreate, so this must not be called before
		// onCreate has run.
		return this.container.getId();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Any exception while forwarding is printed and swallowed, including a null lookup when no
		// fragment holds the tag, so super.onActivityResult still runs. Every other request code
		// goes to the sign-in fragment.
		try {
			// request codes 3445 and 3446 are answered by the sign-up screen
			if (requestCode == 3445 || requestCode == 3446)
				this.getSupportFragmentManager().findFragmentByTag(SignUpFragment.TAG).onActivityResult(requestCode, resultCode, data);
			else
				this.getSupportFragmentManager().findFragmentByTag(SignInFragment.TAG).onActivityResult(requestCode, resultCode, data);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_auth);
		this.progressBar = (ProgressBar) findViewById(R.id.activity_auth_progress_bar);
		this.container = (FrameLayout) findViewById(R.id.activity_auth_container);
		this.toolbar = (Toolbar) findViewById(R.id.activity_auth_toolbar);
		setSupportActionBar(this.toolbar);

		MenuController menuController = new MenuController();
		menuController.host = this;
		menuController.toolbar = this.toolbar;
		this.optionsHandler = menuController;
		getEventRouter().postEvent(211);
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
		return this.progressBar;
	}

	@Override
	public Toolbar getToolbar() {
		return this.toolbar;
	}

	@Override
	public AHBottomNavigation getBottomNavigation() {
		// This screen has no bottom bar, so callers of the base class get null here.
		return null;
	}
}
