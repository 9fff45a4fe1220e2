package app.subscription;

import app.main.core.util.AppLog;

import c.b.a.a.a.d_2;
import c.b.a.a.a.h_2;
import c.b.a.a.a.k;

public class BillingListener implements d_2.b_2 {
    public final SubscriptionFragment fragment;

    public BillingListener(SubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(String productId, k details) {
        AppLog.log(SubscriptionFragment.TAG, "onProductPurchased: " + productId);
        if (details != null) {
            h_2 purchaseInfo = details.e;
            if (purchaseInfo != null && purchaseInfo.c_4 != null) {
                SubscriptionPresenter presenter = fragment.presenter;
                String previouslySelectedProductId = fragment.selectedProductId;
                ((SubscriptionPresenterImpl) presenter).onPurchaseCompleted(details, productId, previouslySelectedProductId);
            }
        }
    }

    @Override
    public void b() {
        AppLog.log(SubscriptionFragment.TAG, "onPurchaseHistoryRestored");
        AppLog.log(SubscriptionFragment.TAG, "mBillingProcessor.listOwnedProducts().size(): " +
                fragment.billing.g.d().size());
        AppLog.log(SubscriptionFragment.TAG, "mBillingProcessor.listOwnedSubscriptions().size(): " +
                fragment.billing.h.d().size());
        for (String sku : fragment.billing.g.d()) {
            AppLog.log(SubscriptionFragment.TAG, "Owned Managed Product: " + sku);
        }
        for (String sku : fragment.billing.h.d()) {
            AppLog.log(SubscriptionFragment.TAG, "Owned Subscription: " + sku);
        }
    }

    @Override
    public void a(int errorCode, Throwable error) {
        AppLog.log(SubscriptionFragment.TAG, "onBillingError: " + Integer.toString(errorCode));
    }

    @Override
    public void a() {
        AppLog.log(SubscriptionFragment.TAG, "onBillingInitialized");
    }
}
