package app.tracking;

import app.nav.ValueCallback;

/**
 * View contract for the user screen, typed so accept receives a UserPresenter.
 */
public interface UserView extends ValueCallback<UserPresenter> {

}
