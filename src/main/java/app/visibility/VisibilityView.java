/*
 * View side of the visibility screen, which receives its presenter through accept.
 */
package app.visibility;

import app.nav.ValueCallback;

public interface VisibilityView extends ValueCallback<VisibilityPresenter> {
}
