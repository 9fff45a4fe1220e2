/*
 * Presenter type for the intro screen; its onEnter and onLeave come from TabCallback.
 */
package app.intro;

import app.nav.TabCallback;

public interface IntroPresenter extends TabCallback {

}
