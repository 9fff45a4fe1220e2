package app.map;

import app.nav.ValueCallback;

/**
 * Lets the fragment receive its MapView through setValue.
 */
public interface MapViewContract extends ValueCallback<MapView> {

}
