/*
 * Pair of hooks called when a screen is left or entered.
 */
package app.nav;

public interface TabCallback {
    void onLeave();

    void onEnter();
}
