// Stand-in for the RevenueCat billing SDK (not served here): only the members the app calls. It answers "unpaid".
package com.revenuecat.purchases;

public final class EntitlementInfo {
    private final boolean active;

    EntitlementInfo(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
