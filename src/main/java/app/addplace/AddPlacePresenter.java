/*
 * Presenter contract for adding a place; lifecycle hooks come from TabCallback.
 */
package app.addplace;

import app.nav.TabCallback;

public interface AddPlacePresenter extends TabCallback {

}
