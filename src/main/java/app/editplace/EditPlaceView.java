/*
 * View type for the edit-place screen; receives its presenter through accept.
 */
package app.editplace;

import app.nav.ValueCallback;

public interface EditPlaceView extends ValueCallback<EditPlacePresenter>
{
}
