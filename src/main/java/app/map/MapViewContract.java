package app.map;

import app.nav.ValueCallback;

/**
 * Lets the fragment receive its MapPresenterContract through accept.
 */
public interface MapViewContract extends ValueCallback<MapPresenterContract> {

}
