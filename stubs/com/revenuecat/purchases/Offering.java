// Stand-in for the RevenueCat billing SDK (not served here): only the members the app calls. It answers "unpaid".
package com.revenuecat.purchases;

public final class Offering {
    private final Package monthly;

    Offering(Package monthly) {
        this.monthly = monthly;
    }

    public Package getMonthly() {
        return monthly;
    }
}
