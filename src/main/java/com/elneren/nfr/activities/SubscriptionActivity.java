/*
 * Runs the subscription screen. The subscribe and restore buttons each get a PurchaseClickListener
 * with a different int argument. Offerings are requested from RevenueCat, with the price label
 * handed to the callback. applySubscription turns a CustomerInfo into dialog, toast and app state.
 */
package com.elneren.nfr.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import app.actions.OfferingsCallback;
import app.actions.PurchaseClickListener;
import billing.AppConfig;
import app.ui.ThanksForSubscribingCallbacks;
import app.ui.ThanksForSubscribingFragment;
import app.network.SessionManager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.elneren.nfr.R;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.models.StoreProduct;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

public class SubscriptionActivity extends AppCompatActivity implements ThanksForSubscribingCallbacks {

	public static final int DEFAULT_FLAGS = 0;
	public final StoreProduct[] products = new StoreProduct[1];

	/**
	 * Looks up the "nara_subscription" entitlement and sets the global AppConfig.subscribed flag
	 * in every branch. The flag is true, with a non-dismissable thanks dialog, only when the
	 * entitlement exists and is active. It is false, with a toast, when the entitlement is
	 * inactive or absent. On success the session's Reddit username is attached as a RevenueCat
	 * subscriber attribute.
	 */
	public static void applySubscription(SubscriptionActivity ref, CustomerInfo customerInfo) {
		EntitlementInfo entitlementInfo =
				customerInfo.getEntitlements().get("nara_subscription");

		if (entitlementInfo != null) {
			if (entitlementInfo.isActive()) {
				// Show thanks for subscribing dialog.
				ThanksForSubscribingFragment tfs = new ThanksForSubscribingFragment();
				tfs.setCancelable(false);
				// Before show(), a DialogFragment has not built its dialog, so getDialog() is
				// normally null here. The fragment-level setCancelable(false) above is what blocks
				// dismissal.
				Dialog dialog = tfs.getDialog();
				if (dialog != null) {
					dialog.setCancelable(false);
				}
				tfs.show(ref.getSupportFragmentManager(), "ThanksForSubscribingFragment");

				// Update app state and subscriber attributes with new subscription info.
				AppConfig.subscribed = true;
				HashMap<String, String> attributes = new HashMap<>();
				attributes.put("reddit-username", SessionManager.getInstance().username);
				Purchases.getSharedInstance().setAttributes(attributes);
			} else {
				Toast.makeText(ref,
						R.string.subscribed_but_entitlement_inactive,
						Toast.LENGTH_SHORT).show();
				AppConfig.subscribed = false;
			}
		} else {
			Toast.makeText(ref,
					R.string.subscribe_error_cannot_find_entitlement,
					Toast.LENGTH_LONG).show();
			AppConfig.subscribed = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscription);

		LottieAnimationView lottieAnimationView = findViewById(R.id.lottie_animation_view);

		final MaterialButton btnSubscribe = findViewById(R.id.btn_subscribe);
		btnSubscribe.setOnClickListener(new PurchaseClickListener(this, 0));
		final MaterialButton btnRestorePurchase = findViewById(R.id.btn_restore_purchase);
		btnRestorePurchase.setOnClickListener(new PurchaseClickListener(this, 1));

		TextView subscribePrice = findViewById(R.id.subscribe_price);

		// The fetch runs asynchronously, so the price label is passed to OfferingsCallback rather
		// than filled here.
		Purchases.getSharedInstance().getOfferings(new OfferingsCallback(this, subscribePrice));
	}
}
