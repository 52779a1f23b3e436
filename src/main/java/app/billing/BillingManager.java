package app.billing;

import ads.AdController;
import ads.AdStatus;
import ads.StatusListener;

import app.util2.Asserts;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;

import java.util.Collections;
import java.util.List;

import playbilling.ProductDetailsCallback;
import playbilling.PurchaseQueryParams;
import playbilling.PurchaseUpdateListener;

public class BillingManager extends BillingClientBase implements AdController, PurchaseUpdateListener, ProductDetailsCallback {
    private static PurchaseState purchaseState;
    private StatusListener listener;

    private final String productId;

    public BillingManager(String productId) {
        this.productId = productId;
    }

    private void publishResult() {
        AdStatus status = new AdStatus();

        if (purchaseState.connected && purchaseState.details != null) {
            ProductDetails.OneTimePurchaseOfferDetails mainOffer = purchaseState.details.b();
            if (mainOffer != null)
                status.adsRemovalPrice = mainOffer.a();
        }

        listener.onStatusChanged(status);
    }

    private void onPurchasesQueried(BillingResult result, List<Purchase> list) {
        if (handlePurchases(result, list))
            return;

        queryInAppPurchases();
    }

    private boolean handlePurchases(BillingResult result, List<Purchase> list) {
        if (result != null && isResponseOk(result) && list != null)
            for (Purchase purchase : list) {
                for (String product : purchase.b())
                    if (productId.equals(product))
                        if (purchase.c() == 1) {
                            // Purchase state is PURCHASED.

                            if (!purchase.f())
                                consumePurchase(purchase.d());

                            // Mark purchase.
                            AdStatus status = new AdStatus();
                            status.adsRemoved = true;
                            listener.onStatusChanged(status);

                            return true;
                        }
            }
        return false;
    }

    private void queryInAppPurchases() {
        if (purchaseState != null && purchaseState.connected) {
            publishResult();
        } else {
            BillingClient billingClient = getBillingClient();
            if (billingClient != null && billingClient.c()) {
                List<QueryProductDetailsParams.Product> productList = Collections.singletonList(
                        QueryProductDetailsParams.Product.a()
                                .c("inapp") // In-App Product
                                .b(productId)
                                .a());

                billingClient.queryProductDetailsAsync(QueryProductDetailsParams.a()
                        .setProductList(productList)
                        .a(), this);
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        if (handlePurchases(result, list))
            return;

        onBillingReady();
    }

    @Override
    public void showForm(Activity activity) {
        BillingClient billingClient = getBillingClient();
        if (billingClient != null && billingClient.c()) {
            Asserts.assertTrueWithInfo(purchaseState != null, "202110221606:0");

            PurchaseState state = Asserts.notNull(purchaseState);
            if (state.details == null) {
                StringBuilder builder = new StringBuilder("pd=");
                ProductDetails details = state.fallbackDetails;
                if (details == null) {
                    builder.append("null");
                } else {
                    builder.append('{');
                    builder.append(" pi=");
                    builder.append(details.d());
                    builder.append(" n=");
                    builder.append(details.a());
                    builder.append(" pt=");
                    builder.append(details.e());
                    builder.append(" c=");
                    builder.append(details.g());

                    ProductDetails.OneTimePurchaseOfferDetails offer = Asserts.notNull(details.b());
                    builder.append(" pcc");
                    builder.append(offer.d());
                    builder.append(" fp");
                    builder.append(offer.a());
                    builder.append(" pam=");
                    builder.append(offer.c());
                    builder.append(" }");
                }

                Asserts.logError(null, "202110221606:2 s=", purchaseState.connected, " d=", builder);
                return;
            }

            BillingResult response = billingClient.launchBillingFlow(
                    activity,
                    BillingFlowParams
                            .a()
                            .setProductDetailsParamsList(Collections.singletonList(
                                    BillingFlowParams.ProductDetailsParams.a()
                                            .setProductDetails(Asserts.notNull(state.details))
                                            .a()))
                            .a()
            );
            Asserts.ignore(isResponseOk(response));
        }
    }

    @Override
    public void create(Activity activity) {
        startConnection(activity, this);
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, QueryProductDetailsResult queryResult) {
        purchaseState = new PurchaseState(isResponseOk(result));

        if (purchaseState.connected) {
            List<ProductDetails> list = queryResult.a();
            if (!list.isEmpty()) {
                ProductDetails details = list.get(0);
                if (productId.equals(details.d()))
                    if (isNotJpyPrice(details)) {
                        purchaseState.details = details;
                    } else {
                        purchaseState.fallbackDetails = details;
                    }
                else {
                    Asserts.logAndWrapThrow(new RuntimeException(), "Unexpected SKU: ", details.d());
                }
            }
        }

        publishResult();
    }

    @Override
    public void setStatusListener(StatusListener listener) {
        Asserts.assertTrue(this.listener == null);
        this.listener = listener;
    }

    @Override
    void onBillingUnsupported() {
        listener.onStatusChanged(new AdStatus());
    }

    @Override
    void onBillingReady() {
        BillingClient billingClient = getBillingClient();
        if (billingClient != null && billingClient.c()) {
            billingClient.queryPurchasesAsync(
                    PurchaseQueryParams.newBuilder()
                            .setProductType("inapp")
                            .build(),
                    this::onPurchasesQueried);
        }
    }

    private static class PurchaseState {
        private final boolean connected;
        private ProductDetails details;
        private ProductDetails fallbackDetails;

        private PurchaseState(boolean connected) {
            this.connected = connected;
        }
    }
}
