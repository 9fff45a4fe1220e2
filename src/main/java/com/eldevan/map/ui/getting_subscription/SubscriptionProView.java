/*
 * A custom ConstraintLayout that inflates the pro-subscription layout into itself and wires up its
 * labels and buy button. Every constructor ends in initViews, which finds the child views and sets
 * their click handlers. The three text labels each take a string resource from the fragment and
 * pass it to the presenter's openLink. The buy button maps the selected period to a product id and
 * starts a subscription through the fragment's BillingProcessor. The handlers read the listener
 * field only when clicked, so it must be set through setOnClickListener before the user taps
 * anything.
 */
package com.eldevan.map.ui.getting_subscription;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.subscription.SubscriptionClickListener;
import app.subscription.SubscriptionFragment;
import app.subscription.SubscriptionPresenter;
import app.subscription.SubscriptionPresenterImpl;

import com.anjlab.android.iab.v3.BillingProcessor;

import com.eldevan.map.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class SubscriptionProView extends ConstraintLayout {

	public TextView        termsLabel;
	public TextView        privacyLabel;
	public TextView        detailsLabel;
	public SegmentedGroup  periodGroup;
	public TextView        buyButton;
	/**
	 * Must be a SubscriptionClickListener at click time, because every handler casts it to reach
	 * the fragment and then the fragment's presenter, resources and billing.
	 */
	public SubscriptionListener listener;


	public SubscriptionProView(Context context) {
		super(context);
		this.listener = null;
		this.termsLabel = null;
		this.privacyLabel = null;
		this.detailsLabel = null;
		this.periodGroup = null;
		this.buyButton = null;
		this.initViews();
	}

	public SubscriptionProView(Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.initViews();
	}

	public SubscriptionProView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initViews();
	}

	public final void initViews() {

		// Passing this as the root attaches the inflated layout as this view's children, which is
		// why the findViewById calls below can find the labels.
		inflate(this.getContext(), R.layout.layout_subscription_pro, this);

		this.termsLabel = findViewById(R.id.layout_subscription_pro_user_terms_label);
		this.termsLabel.setOnClickListener(view -> {
			SubscriptionClickListener clickListener = (SubscriptionClickListener) SubscriptionProView.this.listener;
			SubscriptionPresenter presenter = clickListener.fragment.presenter;
			String link = clickListener.fragment.getString(R.string.user_terms);
			((SubscriptionPresenterImpl) presenter).openLink(link);
		});

		this.privacyLabel = findViewById(R.id.layout_subscription_pro_privacy_police_label);
		this.privacyLabel.setOnClickListener(view -> {
			SubscriptionClickListener clickListener = (SubscriptionClickListener) SubscriptionProView.this.listener;
			SubscriptionPresenter presenter = clickListener.fragment.presenter;
			String link = clickListener.fragment.getString(R.string.privacy_police);
			((SubscriptionPresenterImpl) presenter).openLink(link);
		});

		this.detailsLabel = findViewById(R.id.layout_subscription_pro_details_label);
		this.detailsLabel.setOnClickListener(view -> {
			SubscriptionClickListener clickListener = (SubscriptionClickListener) SubscriptionProView.this.listener;
			SubscriptionPresenter presenter = clickListener.fragment.presenter;
			String link = clickListener.fragment.getString(R.string.subscription_details_pro);
			((SubscriptionPresenterImpl) presenter).openLink(link);
		});

		this.periodGroup = findViewById(R.id.layout_subscription_pro_period_types_buttons);

		this.buyButton = findViewById(R.id.layout_subscription_pro_buy_button);
		this.buyButton.setOnClickListener(view -> {
			SubscriptionListener currentListener = SubscriptionProView.this.listener;
			// 0 = monthly, anything else = yearly
			int period = SubscriptionProView.this.periodGroup.getCheckedRadioButtonId() == R.id.layout_subscription_pro_period_month_button ? 0 : 1;
			SubscriptionClickListener clickListener = (SubscriptionClickListener) currentListener;
			// The fragment's selectedProductId is reset before each purchase request.
			clickListener.fragment.selectedProductId = "";
			BillingProcessor billing = clickListener.fragment.billing;
			Activity activity = clickListener.fragment.getActivity();
			String productId;
			if (period == 0) {
				productId = "find.my.friends.one_month_pro";
			} else {
				productId = "find.my.friends.one_year_pro";
			}
			// request a buy intent for the chosen subscription and start the purchase flow
			billing.subscribe(activity, productId);
		});
	}

	/**
	 * Takes a SubscriptionListener, not a View.OnClickListener, so it overloads the View method
	 * rather than overriding it. Each click handler reads the stored listener only when it fires.
	 */
	public void setOnClickListener(SubscriptionListener listener) {
		this.listener = listener;
	}



	public interface SubscriptionListener {}
}
