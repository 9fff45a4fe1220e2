/*
 * View contract for the subscription screen: accept receives the presenter to use.
 */
package app.subscription;

import app.nav.ValueCallback;

public interface SubscriptionView extends ValueCallback<SubscriptionPresenter> {
}
