// Stand-in for the RevenueCat billing SDK (not served here): only the members the app calls. It answers "unpaid".
package com.revenuecat.purchases;

public final class Offerings {
    private final Offering current;

    Offerings(Offering current) {
        this.current = current;
    }

    public Offering getCurrent() {
        return current;
    }
}
