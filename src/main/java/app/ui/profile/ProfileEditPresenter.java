/*
 * Presenter contract for profile editing; it adds nothing to TabCallback's onEnter and onLeave.
 */
package app.ui.profile;

import app.nav.TabCallback;

public interface ProfileEditPresenter extends TabCallback {

}
