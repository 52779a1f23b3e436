/*
 * Decides whether the ad-removal product was bought and reports the result to a single
 * StatusListener. After create starts the connection, onBillingReady queries owned in-app
 * purchases. If one matches productId in the purchased state, it is acknowledged if needed and the
 * listener gets adsRemoved; otherwise product details are queried and the listener gets a status
 * carrying the formatted price. Details are kept in a static PurchaseState shared by all
 * instances, so later passes reuse them. showForm launches the purchase flow from those details,
 * and onPurchasesUpdated feeds results back through the same check.
 */
package app.billing;

import ads.AdController;
import ads.AdStatus;
import ads.StatusListener;

import app.util.Asserts;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.List;

public class BillingManager extends BillingClientBase implements AdController, PurchasesUpdatedListener, ProductDetailsResponseListener {
    /**
     * Null until the first details response; it is static, so it is shared across instances, and a
     * successful response stops any further details queries.
     */
    private static PurchaseState purchaseState;
    /**
     * Callbacks use it without a null check, so it has to be set before create.
     */
    private StatusListener listener;

    private final String productId;

    public BillingManager(String productId) {
        this.productId = productId;
    }

    private void publishResult() {
        AdStatus status = new AdStatus();

        // A status without statusText goes out when the query failed or no usable offer was found;
        // for example, a JPY-priced product leaves details null and the listener gets an empty
        // status.
        if (purchaseState.connected && purchaseState.details != null) {
            ProductDetails.OneTimePurchaseOfferDetails mainOffer = purchaseState.details.getOneTimePurchaseOfferDetails();
            if (mainOffer != null)
                status.statusText = mainOffer.getFormattedPrice();
        }

        listener.onStatusChanged(status);
    }

    private void onPurchasesQueried(BillingResult result, List<Purchase> list) {
        // A matching purchase ends the flow here; otherwise the code falls back to showing the
        // price.
        if (handlePurchases(result, list))
            return;

        queryInAppPurchases();
    }

    /**
     * Returns false for a null or non-OK result or a null list, which lets callers go on to price
     * display.
     */
    private boolean handlePurchases(BillingResult result, List<Purchase> list) {
        if (result != null && isResponseOk(result) && list != null)
            for (Purchase purchase : list) {
                // Products inside each purchase are matched by id; the first purchased match
                // reports adsRemoved and returns true, and a match in any other state is passed
                // over.
                for (String product : purchase.getProducts())
                    if (productId.equals(product))
                        if (purchase.getPurchaseState() == 1) {
                            // Purchase state is PURCHASED.

                            if (!purchase.isAcknowledged())
                                consumePurchase(purchase.getPurchaseToken());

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
        // After one successful details response, the cached state is republished instead of
        // queried again; a failed response leaves connected false, so the next pass queries again.
        if (purchaseState != null && purchaseState.connected) {
            publishResult();
        } else {
            BillingClient billingClient = getBillingClient();
            if (billingClient != null && billingClient.isReady()) {
                List<QueryProductDetailsParams.Product> productList = Collections.singletonList(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductType("inapp") // In-App Product
                                .setProductId(productId)
                                .build());

                // The answer arrives in onProductDetailsResponse on this object; when the client
                // is not ready, nothing is queried or published.
                billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build(), this);
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        if (handlePurchases(result, list))
            return;

        // A failed or non-matching update re-runs the full purchase query rather than reporting
        // directly.
        onBillingReady();
    }

    @Override
    public void showForm(Activity activity) {
        BillingClient billingClient = getBillingClient();
        if (billingClient != null && billingClient.isReady()) {
            // purchaseState is expected to have been set by a details response before the form can
            // be shown.
            Asserts.assertTrueWithInfo(purchaseState != null, "202110221606:0");

            PurchaseState state = Asserts.notNull(purchaseState);
            // Without usable details (failed query, no product, or an offer kept only as
            // fallback), the fallback fields are logged for diagnosis and no purchase flow is
            // launched.
            if (state.details == null) {
                StringBuilder builder = new StringBuilder("pd=");
                ProductDetails details = state.fallbackDetails;
                if (details == null) {
                    builder.append("null");
                } else {
                    builder.append('{');
                    builder.append(" pi=");
                    builder.append(details.getProductId());
                    builder.append(" n=");
                    builder.append(details.getName());
                    builder.append(" pt=");
                    builder.append(details.getProductType());
                    builder.append(" c=");
                    builder.append(details.getTitle());

                    ProductDetails.OneTimePurchaseOfferDetails offer = Asserts.notNull(details.getOneTimePurchaseOfferDetails());
                    builder.append(" pcc");
                    builder.append(offer.getPriceCurrencyCode());
                    builder.append(" fp");
                    builder.append(offer.getFormattedPrice());
                    builder.append(" pam=");
                    builder.append(offer.getPriceAmountMicros());
                    builder.append(" }");
                }

                Asserts.logError(null, "202110221606:2 s=", purchaseState.connected, " d=", builder);
                return;
            }

            BillingResult response = billingClient.launchBillingFlow(
                    activity,
                    BillingFlowParams
                            .newBuilder()
                            .setProductDetailsParamsList(Collections.singletonList(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(Asserts.notNull(state.details))
                                            .build()))
                            .build()
            );
            // The launch result only matters for the developer-error log in isResponseOk; the
            // purchase outcome arrives in onPurchasesUpdated.
            Asserts.ignore(isResponseOk(response));
        }
    }

    @Override
    public void create(Activity activity) {
        startConnection(activity, this);
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, QueryProductDetailsResult queryResult) {
        // Every response replaces the shared state; connected here records whether this query
        // returned OK, not the service connection.
        purchaseState = new PurchaseState(isResponseOk(result));

        if (purchaseState.connected) {
            List<ProductDetails> list = queryResult.getProductDetailsList();
            // Only the first entry is examined, since the query asks for the single productId.
            if (!list.isEmpty()) {
                ProductDetails details = list.get(0);
                // A matching product goes to details when its offer passes isNotJpyPrice and to
                // fallbackDetails otherwise, so a JPY price is kept only for the showForm log.
                if (productId.equals(details.getProductId()))
                    if (isNotJpyPrice(details)) {
                        purchaseState.details = details;
                    } else {
                        purchaseState.fallbackDetails = details;
                    }
                else {
                    Asserts.logAndWrapThrow(new RuntimeException(), "Unexpected SKU: ", details.getProductId());
                }
            }
        }

        // Runs even on failure, so the listener always hears back once a details query answers.
        publishResult();
    }

    @Override
    public void setStatusListener(StatusListener listener) {
        // Only one listener may be attached per instance.
        Asserts.assertTrue(this.listener == null);
        this.listener = listener;
    }

    @Override
    void onBillingUnsupported() {
        // A fresh AdStatus with nothing set, so the listener gets neither a price nor ad removal.
        listener.onStatusChanged(new AdStatus());
    }

    @Override
    void onBillingReady() {
        BillingClient billingClient = getBillingClient();
        if (billingClient != null && billingClient.isReady()) {
            // Starts every check; the answer goes to onPurchasesQueried, which falls through to
            // the details query when nothing matches.
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType("inapp")
                            .build(),
                    this::onPurchasesQueried);
        }
    }

    /**
     * Outcome of the latest details query, with usable and fallback details kept apart.
     */
    private static class PurchaseState {
        private final boolean connected;
        private ProductDetails details;
        private ProductDetails fallbackDetails;

        private PurchaseState(boolean connected) {
            this.connected = connected;
        }
    }
}
