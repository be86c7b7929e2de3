// Stand-in for the RevenueCat billing SDK (not served here): only the members the app calls. It answers "unpaid".
package com.revenuecat.purchases;

import java.util.Map;

public final class CustomerInfo {
    private final String originalAppUserId;
    private final Map<String, EntitlementInfo> entitlements;

    CustomerInfo(String originalAppUserId, Map<String, EntitlementInfo> entitlements) {
        this.originalAppUserId = originalAppUserId;
        this.entitlements = entitlements;
    }

    public Map<String, EntitlementInfo> getEntitlements() {
        return entitlements;
    }

    public String getOriginalAppUserId() {
        return originalAppUserId;
    }
}
