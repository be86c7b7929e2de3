// Stand-in for the RevenueCat billing SDK (not served here): only the members the app calls. It answers "unpaid".
package com.revenuecat.purchases;

import android.content.Context;

public final class PurchasesConfiguration {
    public final Context context;
    public final String apiKey;

    PurchasesConfiguration(Context context, String apiKey) {
        this.context = context;
        this.apiKey = apiKey;
    }

    public static final class Builder {
        private final Context context;
        private final String apiKey;

        public Builder(Context context, String apiKey) {
            this.context = context;
            this.apiKey = apiKey;
        }

        public PurchasesConfiguration build() {
            return new PurchasesConfiguration(context, apiKey);
        }
    }
}
