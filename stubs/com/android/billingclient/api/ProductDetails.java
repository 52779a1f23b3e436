// Stand-in for Play Billing's ProductDetails (the billing library is not served here): a product as the Play
// Console lists it. Made by a test's own call (see BillingClient.setProducts).
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId;
    private final String productType;
    private final String name;
    private final String title;
    private final OneTimePurchaseOfferDetails offer;

    /**
     * Public so a test can build a product; Play Billing's ProductDetails has no public
     * constructor and comes only from a product query.
     */
    public ProductDetails(String productId, String productType, String name, String title, OneTimePurchaseOfferDetails offer) {
        this.productId = productId;
        this.productType = productType;
        this.name = name;
        this.title = title;
        this.offer = offer;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        public OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
