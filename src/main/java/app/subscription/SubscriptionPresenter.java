/*
 * Presenter type for the subscription screen, with onEnter and onLeave from TabCallback.
 */
package app.subscription;

import app.nav.TabCallback;

public interface SubscriptionPresenter extends TabCallback {
}
