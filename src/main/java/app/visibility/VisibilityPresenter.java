/*
 * Presenter type for the visibility screen; it adds nothing to TabCallback.
 */
package app.visibility;

import app.nav.TabCallback;

public interface VisibilityPresenter extends TabCallback {
}
