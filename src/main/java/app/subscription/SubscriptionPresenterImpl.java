/*
 * Drives the subscription screen's event bus traffic and reports purchases to the backend. While
 * entered, it listens for event 216 and forwards the integer status to the fragment, and onLeave
 * unregisters it. After BillingListener reports a purchase, onPurchaseCompleted sends the profile
 * id, purchase token, product ids and a signed hash through ApiRepository. On success it records
 * revenue with AppsFlyer, shows a toast and posts event 199; on failure it shows the fragment's
 * error toast.
 */
package app.subscription;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.events.RxEventBus;
import app.model.AppPreferences;
import app.network.ApiRepository;
import common.util.CommonUtils;

import androidx.collection.ArrayMap;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.appsflyer.AppsFlyerLib;

import com.crashlytics.android.Crashlytics;
import com.eldevan.map.App;
import com.eldevan.map.R;

import java.util.Map;

public class SubscriptionPresenterImpl implements SubscriptionPresenter {

    public SubscriptionView view;
    public RxEventBus analytics;
    public ApiRepository billingService;

    public SubscriptionPresenterImpl(SubscriptionView view) {
        this.view = view;
        this.analytics = RxEventBus.getInstance();
        this.billingService = ApiRepository.getInstance();
    }

    @Override
    public void onEnter() {
        analytics.post(101, false);
        analytics.post(102, false);

        // The payload is cast to int, so anything posted on 216 must be an Integer; the
        // subscription is owned by this, matching unregister(this) in onLeave.
        analytics.subscribeLast(216, this, o -> {
            int status = (int) o;
            ((SubscriptionFragment) view).onSubscriptionStatus(status);
        });

        view.accept(this);
    }

    @Override
    public void onLeave() {
        analytics.post(101, true);
        analytics.post(102, true);
        analytics.unregister(this);
    }

    public void onPurchaseCompleted(TransactionDetails purchaseDetails, String productId, String previouslySelectedProductId) {
        String id = AppPreferences.getProfileId();
        // The hash is computed from the profile id with CommonUtils.sign and sent alongside it.
        String hash = CommonUtils.sign(id, "HASH_SALT_PLACEHOLDER");
        // This assumes purchaseInfo and purchaseData are non-null, which BillingListener checks
        // before calling.
        String token = purchaseDetails.purchaseInfo.purchaseData.purchaseToken;
        Crashlytics.log(4, "IN_APP_PURCHASE_TAG", ("Purchased by id=" + id +
                ", token=" + token +
                ", subscriptionId=" + productId +
                ", selected=" + previouslySelectedProductId));
        billingService.setAndroidPremium(id, token, productId, hash, previouslySelectedProductId)
                .subscribe(response -> {
                    if (response.success) {
                        Double price = null;
                        // The price is chosen from the product id in the purchase data, not from
                        // the productId argument. For example, the yearly pro id gives 44.99, and
                        // an id outside the four cases leaves price null.
                        String purchasedProductId = purchaseDetails.purchaseInfo.purchaseData.productId;
                        switch (purchasedProductId) {
                            case "find.my.friends.one_month_premium" :
                                price = 3.49;
                                break;
                            case "find.my.friends.one_year_premium" :
                                price = 29.90;
                                break;
                            case "find.my.friends.one_month_pro" :
                                price = 5.99;
                                break;
                            case "find.my.friends.one_year_pro" :
                                price = 44.99;
                                break;
                        }
                        Map<String, Object> params = new ArrayMap<>();
                        params.put("af_content_id", purchaseDetails.purchaseInfo.purchaseData.productId);
                        params.put("af_currency", "");
                        // An unknown product still produces the purchase event, only without a
                        // revenue entry.
                        if (price != null) {
                            params.put("af_revenue", price);
                        }
                        AppsFlyerLib.getInstance().trackEvent(App.instance, "af_purchase", params);
                        Fragment fragment = (SubscriptionFragment) view;
                        CommonUtils.showToast(fragment, R.string.fragment_getting_subscription_success,
                                fragment.getContext(), Toast.LENGTH_LONG);
                        analytics.post(199, null);
                    } else {
                        ((SubscriptionFragment) view).showError(response.error);
                    }
                }, error -> {
                    ((SubscriptionFragment) view).showError(error.getLocalizedMessage());
                });
    }

    public void openLink(String productId) {
        // Posts event 223 with the product id as payload; nothing else happens here.
        analytics.post(223, productId);
    }
}
