// Stand-in for the RevenueCat billing SDK (not served here): only the members the app calls. It answers "unpaid".
package com.revenuecat.purchases;

import android.os.Handler;
import android.os.Looper;

import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.StoreProduct;

import java.util.HashMap;
import java.util.Map;

/** The store is never reached: the customer has no active entitlement and purchases fail. */
public final class Purchases {

    private static Purchases sharedInstance;
    static boolean debugLogsEnabled;
    // The customer's entitlements; empty, so the user is unpaid. Only test code may replace it.
    static Map<String, EntitlementInfo> entitlements = new HashMap<>();
    final Map<String, String> attributes = new HashMap<>();
    final PurchasesConfiguration configuration;

    private Purchases(PurchasesConfiguration configuration) {
        this.configuration = configuration;
    }

    public static void setDebugLogsEnabled(boolean enabled) {
        debugLogsEnabled = enabled;
    }

    public static Purchases configure(PurchasesConfiguration configuration) {
        sharedInstance = new Purchases(configuration);
        return sharedInstance;
    }

    public static Purchases getSharedInstance() {
        if (sharedInstance == null) {
            throw new IllegalStateException("Purchases is not configured");
        }
        return sharedInstance;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private CustomerInfo customerInfo() {
        // The id here comes from this object's identity hash, so it changes with each configure()
        // call, whereas RevenueCat keeps its anonymous id across launches.
        return new CustomerInfo("$RCAnonymousID:" + Integer.toHexString(System.identityHashCode(this)), entitlements);
    }

    public void getCustomerInfo(ReceiveCustomerInfoCallback callback) {
        CustomerInfo info = customerInfo();
        post(() -> callback.onReceived(info));
    }

    public void restorePurchases(ReceiveCustomerInfoCallback callback) {
        getCustomerInfo(callback);
    }

    public void getOfferings(ReceiveOfferingsCallback callback) {
        // Unlike RevenueCat, which loads offerings and store prices, this stub always answers one
        // fixed monthly package priced "$1.99".
        Offerings offerings = new Offerings(new Offering(new Package(new StoreProduct("monthly", "$1.99"))));
        post(() -> callback.onReceived(offerings));
    }

    public void purchase(PurchaseParams params, PurchaseCallback callback) {
        post(() -> callback.onError(new PurchasesError("The store is not available"), false));
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes.putAll(attributes);
    }
}
