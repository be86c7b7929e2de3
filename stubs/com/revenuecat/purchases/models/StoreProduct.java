// Stand-in for the RevenueCat billing SDK (not served here): only the members the app calls. It answers "unpaid".
package com.revenuecat.purchases.models;

public final class StoreProduct {
    private final String id;
    private final Price price;

    public StoreProduct(String id, String formattedPrice) {
        this.id = id;
        this.price = new Price(formattedPrice);
    }

    public String getId() {
        return id;
    }

    public Price getPrice() {
        return price;
    }

    public String getTitle() {
        return id;
    }

    public String getDescription() {
        return "";
    }

    /** ISO 8601 billing period; the offered product is the monthly one. */
    public String getPeriod() {
        return "P1M";
    }
}
