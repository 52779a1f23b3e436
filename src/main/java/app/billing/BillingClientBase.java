package app.billing;

import android.app.Activity;

import app.util2.Asserts;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;

import playbilling.ConnectionCallback;
import playbilling.PurchaseTokenParams;
import playbilling.PurchaseUpdateListener;

abstract class BillingClientBase {
    private BillingClient billingClient;
    private boolean connected;

    // Details count as usable only when a one-time offer exists that is not priced in JPY.
    static boolean isNotJpyPrice(ProductDetails details) {
        ProductDetails.OneTimePurchaseOfferDetails offer = details.b();
        return offer != null && !"JPY".equals(offer.d());
    }

    public void destroy() {
        billingClient.b();
        billingClient = null;
    }

    void consumePurchase(String token) {
        if (billingClient != null && billingClient.c())
            billingClient.a(
                    PurchaseTokenParams.newBuilder().setPurchaseToken(token).build(),
                    result -> {
                    });
    }

    BillingClient getBillingClient() {
        return billingClient;
    }

    boolean isResponseOk(BillingResult result) {
        int responseCode = result.c();

        if (responseCode == BillingResponseCode.DEVELOPER_ERROR) {
            boolean billingAvailable =
                    billingClient != null && billingClient.c();
            Asserts.logError(new RuntimeException(),
                    "Billing developer error: created=", billingClient != null,
                    " connected=", connected,
                    " ready=", billingAvailable);
        }

        return responseCode == BillingResponseCode.OK;
    }

    void startConnection(Activity activity, PurchaseUpdateListener listener) {
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases(PendingPurchasesParams.c().b().a())
                .setListener(listener)
                .a();

        billingClient.startConnection(new ConnectionCallback() {
            @Override
            public void onSetupFinished(BillingResult result) {
                if (isResponseOk(result)) {
                    connected = true;
                    onBillingReady();
                } else if (result.c() == BillingResponseCode.BILLING_UNAVAILABLE) {
                    onBillingUnsupported();
                }
            }

            @Override
            public void onServiceDisconnected() {
                connected = false;
            }
        });
    }

    public void resume() {
        if (billingClient.c())
            onBillingReady();
    }

    abstract void onBillingUnsupported();

    abstract void onBillingReady();
}
