// Stand-in for Play Billing's Purchase (the billing library is not served here): a user's purchase as Play
// keeps it. Made by a test's own call (see BillingClient.setPurchases).
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final List<String> products;
    private final int purchaseState;
    private final String purchaseToken;
    /**
     * Set in place by acknowledgePurchase here; a Play Billing Purchase never changes once it is
     * made.
     */
    boolean acknowledged;

    /** purchaseState as in Play Billing: 1 purchased, 2 pending. */
    public Purchase(List<String> products, int purchaseState, String purchaseToken) {
        this.products = products;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
