// Stand-in for the RevenueCat billing SDK (not served here): only the members the app calls. It answers "unpaid".
package com.revenuecat.purchases;

import com.revenuecat.purchases.models.StoreProduct;

public final class Package {
    private final StoreProduct product;

    Package(StoreProduct product) {
        this.product = product;
    }

    public StoreProduct getProduct() {
        return product;
    }
}
