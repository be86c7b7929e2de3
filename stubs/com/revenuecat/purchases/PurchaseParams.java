// Stand-in for the RevenueCat billing SDK (not served here): only the members the app calls. It answers "unpaid".
package com.revenuecat.purchases;

import android.app.Activity;

import com.revenuecat.purchases.models.StoreProduct;

public final class PurchaseParams {
    public final Activity activity;
    public final StoreProduct product;

    PurchaseParams(Activity activity, StoreProduct product) {
        this.activity = activity;
        this.product = product;
    }

    public static final class Builder {
        private final Activity activity;
        private final StoreProduct product;

        public Builder(Activity activity, StoreProduct product) {
            this.activity = activity;
            this.product = product;
        }

        public PurchaseParams build() {
            return new PurchaseParams(activity, product);
        }
    }
}
