/*
 * Holds the SubscriptionFragment and is set as its SubscriptionProView's listener; it declares no
 * callback methods of its own.
 */
package app.subscription;

import com.eldevan.map.ui.getting_subscription.SubscriptionProView;

public class SubscriptionClickListener implements SubscriptionProView.SubscriptionListener {
    public final SubscriptionFragment fragment;

    public SubscriptionClickListener(SubscriptionFragment fragment) {
        this.fragment = fragment;
    }

}
