package app.subscription;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import app.nav.BaseNavFragment;
import app.main.core.util.ImageUtils;

import c.b.a.a.a.d_2;
import c.k.c.d.c_2;

import com.eldevan.map.App;
import com.eldevan.map.R;
import com.eldevan.map.ui.getting_subscription.SubscriptionProView;

public class SubscriptionFragment extends BaseNavFragment implements SubscriptionView {

    public static final String TAG = "";

    public d_2 billing;

    public ImageView backImageView;
    public View rootView;
    public SubscriptionProView proView;

    public SubscriptionPresenter presenter;

    public volatile String selectedProductId;

    @Override
    public void A() {
        I = true;
        presenter.onLeave();
    }

    @Override
    public void B() {
        I = true;
        presenter.onEnter();
    }

    @Override
    public String getTitle() {
        return TAG;
    }

    @Override
    public void z() {
        // releases the billing service connection
        d_2 billing = this.billing;
        if (billing != null && billing.d()) {
            ServiceConnection connection = billing.k;
            if (connection != null) {
                try {
                    billing.a.unbindService(connection);
                } catch (Exception e) {
                    Log.e("", "Error in release", e);
                }
                billing.d = null;
            }
        }
        I = true;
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
        Toast.makeText(i(), getString(R.string.fragment_getting_subscription_error, new Object[]{}), Toast.LENGTH_LONG).show();
    }

    public void onSubscriptionStatus(int status) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_getting_subscription, container, false);

        proView = rootView.findViewById(R.id.fragment_getting_subscription_pro_view);
        proView.setOnClickListener(new SubscriptionClickListener(this));

        backImageView = rootView.findViewById(R.id.fragment_getting_subscription_back_image_view);

        c_2.a(backImageView).subscribe(unit -> {
            ((SubscriptionPresenterImpl) presenter).analytics.post(199, null);
        });

        if (!d_2.a(i())) {
            ImageUtils.showToast(App.instance, "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }

        billing = new d_2(
                i(),
                "", "", new BillingListener(this));

        billing.c();

        presenter = new SubscriptionPresenterImpl(this);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
           billing.a(requestCode, resultCode, data);
    }
}
