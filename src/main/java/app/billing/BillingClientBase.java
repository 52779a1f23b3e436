/*
 * Owns a Play Billing client connection for subclasses. startConnection builds the client with the
 * given purchase listener and pending one-time purchases enabled, then reports setup through
 * onBillingReady or onBillingUnsupported. The client and a connected flag are shared state, and
 * subclasses reach the client through getBillingClient. isResponseOk is the common result check
 * and logs extra state on developer errors. destroy ends the connection and clears the client, so
 * later consumePurchase calls find no client and do nothing.
 */
package app.billing;

import android.app.Activity;

import app.util.Asserts;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;

abstract class BillingClientBase {
    /**
     * Null until startConnection and again after destroy; each startConnection call builds and
     * stores a new client.
     */
    private BillingClient billingClient;
    /**
     * Set true by a successful setup and false on service disconnect; it is only read for the
     * developer-error log.
     */
    private boolean connected;

    // Details count as usable only when a one-time offer exists that is not priced in JPY.
    static boolean isNotJpyPrice(ProductDetails details) {
        ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
        return offer != null && !"JPY".equals(offer.getPriceCurrencyCode());
    }

    public void destroy() {
        billingClient.endConnection();
        // Clearing the reference makes consumePurchase skip its request from now on.
        billingClient = null;
    }

    void consumePurchase(String token) {
        // Acknowledges rather than consumes, so the one-time product stays owned; the empty
        // callback leaves the result unchecked, and nothing is sent when the client is not ready.
        if (billingClient != null && billingClient.isReady())
            billingClient.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(),
                    result -> {
                    });
    }

    BillingClient getBillingClient() {
        return billingClient;
    }

    boolean isResponseOk(BillingResult result) {
        int responseCode = result.getResponseCode();

        // A developer error is logged with whether the client exists, whether setup succeeded and
        // whether it is ready now, yet it still yields false like any other non-OK code.
        if (responseCode == BillingResponseCode.DEVELOPER_ERROR) {
            boolean billingAvailable =
                    billingClient != null && billingClient.isReady();
            Asserts.logError(new RuntimeException(),
                    "Billing developer error: created=", billingClient != null,
                    " connected=", connected,
                    " ready=", billingAvailable);
        }

        return responseCode == BillingResponseCode.OK;
    }

    void startConnection(Activity activity, PurchasesUpdatedListener listener) {
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .setListener(listener)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Setup results other than OK and BILLING_UNAVAILABLE call neither hook, so the
                // subclass hears nothing for them.
                if (isResponseOk(result)) {
                    connected = true;
                    onBillingReady();
                } else if (result.getResponseCode() == BillingResponseCode.BILLING_UNAVAILABLE) {
                    onBillingUnsupported();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag changes here; no reconnect is started.
                connected = false;
            }
        });
    }

    public void resume() {
        // Re-runs the ready hook so purchase changes are picked up again; startConnection has to
        // have run first.
        if (billingClient.isReady())
            onBillingReady();
    }

    /**
     * Called when setup reports BILLING_UNAVAILABLE.
     */
    abstract void onBillingUnsupported();

    /**
     * Called after a successful setup and from resume whenever the client is ready.
     */
    abstract void onBillingReady();
}
