// Stand-in for Play Billing's BillingClient (the billing library is not served here). Play's side is
// kept in memory: the in-app products on offer and the user's purchases. Both start empty, so it
// answers unpaid; only a test's own call (setProducts, setPurchases) puts anything there. Answers
// come on the main thread, as Play's do. The purchase screen shows the offer but cannot take
// payment: closing it reports the purchase as cancelled.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
    }

    private static final List<ProductDetails> products = new ArrayList<>();
    private static final List<Purchase> purchases = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** The products on offer, as set up in the Play Console. */
    public static void setProducts(ProductDetails... details) {
        products.clear();
        products.addAll(Arrays.asList(details));
    }

    /** The user's purchases, as Play keeps them. */
    public static void setPurchases(Purchase... owned) {
        purchases.clear();
        purchases.addAll(Arrays.asList(owned));
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always connects with OK here. Play Billing can answer with an error such as
        // BILLING_UNAVAILABLE, while this stub never calls onBillingServiceDisconnected.
        handler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> found = "inapp".equals(params.productType) ? new ArrayList<>(purchases) : new ArrayList<>();
        handler.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product wanted : params.products) {
            for (ProductDetails details : products) {
                if (details.getProductId().equals(wanted.productId) && details.getProductType().equals(wanted.productType)) {
                    found.add(details);
                }
            }
        }
        handler.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK),
                new QueryProductDetailsResult(found)));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.DEVELOPER_ERROR;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                code = BillingResponseCode.OK;
            }
        }
        BillingResult result = new BillingResult(code);
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        new AlertDialog.Builder(activity)
                .setTitle(details.getName())
                .setMessage(details.getOneTimePurchaseOfferDetails().getFormattedPrice())
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null))
                .show();
        return new BillingResult(BillingResponseCode.OK);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            // A null listener or a skipped enablePendingPurchases both pass here, and the params
            // there are ignored. Play Billing's build throws IllegalArgumentException in either
            // case.
            return new BillingClient(listener);
        }
    }
}
