/*
 * Presenter contract for the user screen; adds nothing to TabCallback.
 */
package app.tracking;

import app.nav.TabCallback;

public interface UserPresenter extends TabCallback {

}
