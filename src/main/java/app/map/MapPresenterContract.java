/*
 * Type name for the map presenter; it adds no members to TabCallback.
 */
package app.map;

import app.nav.TabCallback;

public interface MapPresenterContract extends TabCallback {

}
