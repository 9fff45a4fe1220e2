/*
 * Presenter type for the edit-place screen; adds nothing to TabCallback.
 */
package app.editplace;

import app.nav.TabCallback;

public interface EditPlacePresenter extends TabCallback
{
}
