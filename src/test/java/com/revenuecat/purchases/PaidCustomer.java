package com.revenuecat.purchases;

import java.util.HashMap;

/** Test-only: makes the billing stand-in answer "paid" (every entitlement active), or unpaid again. */
public final class PaidCustomer {
    private PaidCustomer() {
    }

    public static void set(boolean paid) {
        Purchases.entitlements = !paid ? new HashMap<>() : new HashMap<String, EntitlementInfo>() {
            @Override
            public EntitlementInfo get(Object key) {
                return new EntitlementInfo(true);
            }
        };
    }
}
