package app.ui.profile2;

import app.nav.TabCallback;

/**
 * Presenter interface for Profile screen
 */
public interface ProfileInfoPresenter extends TabCallback {
}
