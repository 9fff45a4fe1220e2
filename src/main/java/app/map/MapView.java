package app.map;

import app.nav.TabCallback;

/**
 * Adds nothing to TabCallback.
 */
public interface MapView extends TabCallback {

}
