/*
 * Marks the places view as a receiver of its PlacesPresenter through ValueCallback.
 */
package app.ui.places;

import app.nav.ValueCallback;

public interface PlacesView extends ValueCallback<PlacesPresenter> {
}
