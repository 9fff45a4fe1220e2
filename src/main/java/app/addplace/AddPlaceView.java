/*
 * View contract; accept(), inherited from ValueCallback, hands the view its presenter.
 */
package app.addplace;

import app.nav.ValueCallback;

public interface AddPlaceView extends ValueCallback<AddPlacePresenter> {

}
