package app.ui.profile2;

import app.nav.ValueCallback;

/**
 * View interface for Profile screen
 */
public interface ProfileInfoView extends ValueCallback<ProfileInfoPresenter> {

}
