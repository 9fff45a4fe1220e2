/*
 * Receives billing library callbacks for SubscriptionFragment and works through that fragment's
 * fields. A completed purchase with full purchase data goes to
 * SubscriptionPresenterImpl.onPurchaseCompleted, together with the fragment's selectedProductId.
 * Restored history, errors and initialization are only logged.
 */
package app.subscription;

import com.eldevan.map.util.AppLog;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;

public class BillingListener implements BillingProcessor.IBillingHandler {
    public final SubscriptionFragment fragment;

    public BillingListener(SubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        AppLog.log(SubscriptionFragment.TAG, "onProductPurchased: " + productId);
        // Both null checks are needed because onPurchaseCompleted reads purchaseInfo.purchaseData
        // fields without checking; a purchase lacking them is logged and then dropped.
        if (details != null) {
            PurchaseInfo purchaseInfo = details.purchaseInfo;
            if (purchaseInfo != null && purchaseInfo.purchaseData != null) {
                SubscriptionPresenter presenter = fragment.presenter;
                // This is read at callback time; the field is volatile, so a write made on another
                // thread is visible here.
                String previouslySelectedProductId = fragment.selectedProductId;
                ((SubscriptionPresenterImpl) presenter).onPurchaseCompleted(details, productId, previouslySelectedProductId);
            }
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        AppLog.log(SubscriptionFragment.TAG, "onPurchaseHistoryRestored");
        // The lists are fetched again for each log line and each loop, so the logged counts and
        // the printed skus come from separate calls to the processor.
        AppLog.log(SubscriptionFragment.TAG, "mBillingProcessor.listOwnedProducts().size(): " +
                fragment.billing.listOwnedProducts().size());
        AppLog.log(SubscriptionFragment.TAG, "mBillingProcessor.listOwnedSubscriptions().size(): " +
                fragment.billing.listOwnedSubscriptions().size());
        for (String sku : fragment.billing.listOwnedProducts()) {
            AppLog.log(SubscriptionFragment.TAG, "Owned Managed Product: " + sku);
        }
        for (String sku : fragment.billing.listOwnedSubscriptions()) {
            AppLog.log(SubscriptionFragment.TAG, "Owned Subscription: " + sku);
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Only the code is logged; the Throwable is not used.
        AppLog.log(SubscriptionFragment.TAG, "onBillingError: " + Integer.toString(errorCode));
    }

    @Override
    public void onBillingInitialized() {
        AppLog.log(SubscriptionFragment.TAG, "onBillingInitialized");
    }
}
