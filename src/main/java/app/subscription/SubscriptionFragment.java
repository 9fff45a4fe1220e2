/*
 * Shows the subscription screen and owns its billing processor. onCreateView wires the pro view
 * and back button, starts billing with a BillingListener that calls back into this fragment, and
 * creates SubscriptionPresenterImpl. Activity results are forwarded to billing, and the processor
 * is released in onDestroy. The presenter is told onEnter on resume and onLeave on pause.
 */
package app.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import app.nav.BaseNavFragment;
import app.util.AppUtils;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.jakewharton.rxbinding2.view.RxView;

import com.eldevan.map.App;
import com.eldevan.map.R;
import com.eldevan.map.ui.getting_subscription.SubscriptionProView;

public class SubscriptionFragment extends BaseNavFragment implements SubscriptionView {

    public static final String TAG = "";

    public BillingProcessor billing;

    public ImageView backImageView;
    public View rootView;
    public SubscriptionProView proView;

    public SubscriptionPresenter presenter;

    /**
     * BillingListener passes this to the presenter as the previously selected product when a
     * purchase completes.
     */
    public volatile String selectedProductId;

    @Override
    public void onPause() {
        super.onPause();
        presenter.onLeave();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onEnter();
    }

    @Override
    public String getTitle() {
        return TAG;
    }

    @Override
    public void onDestroy() {
        // releases the billing service connection
        BillingProcessor billing = this.billing;
        // billing is created only in onCreateView, so it can still be null if the view was never
        // built.
        if (billing != null) {
            billing.release();
        }
        super.onDestroy();
    }

    @Override
    public void accept(SubscriptionPresenter subscriptionPresenter) {
        this.presenter = subscriptionPresenter;
    }

    @Override
    public int getTitleResId() {
        return R.string.fragment_getting_subscription_title;
    }

    public void showError(String error) {
        // The message comes from a string resource; the error argument does not appear in it.
        Toast.makeText(getContext(), getString(R.string.fragment_getting_subscription_error, new Object[]{}), Toast.LENGTH_LONG).show();
    }

    public void onSubscriptionStatus(int status) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_getting_subscription, container, false);

        proView = rootView.findViewById(R.id.fragment_getting_subscription_pro_view);
        proView.setOnClickListener(new SubscriptionClickListener(this));

        backImageView = rootView.findViewById(R.id.fragment_getting_subscription_back_image_view);

        // On each click, presenter is cast to SubscriptionPresenterImpl, and event 199 is posted
        // with no payload.
        RxView.clicks(backImageView).subscribe(unit -> {
            ((SubscriptionPresenterImpl) presenter).analytics.post(199, null);
        });

        // An unavailable service only triggers a toast; the processor is still created and
        // initialized below.
        if (!BillingProcessor.isIabServiceAvailable(getContext())) {
            AppUtils.showToast(App.instance, "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }

        billing = new BillingProcessor(
                getContext(),
                "", "", new BillingListener(this));

        billing.initialize();

        presenter = new SubscriptionPresenterImpl(this);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
           // Each activity result is passed on so the billing processor can handle results of its
           // purchase flow.
           billing.handleActivityResult(requestCode, resultCode, data);
    }
}
