/*
 * View contract for the intro screen: accept receives the presenter to use.
 */
package app.intro;

import app.nav.ValueCallback;

public interface IntroView extends ValueCallback<IntroPresenter> {

}
