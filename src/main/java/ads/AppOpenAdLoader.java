/*
 * Runs one app open ad load as a Runnable. run() builds an ld from the stored context, ad unit id
 * and callback, plus a fresh request from the factory, then calls its a().
 */
package ads;

import android.content.Context;

import com.google.android.gms.internal.ads.ld;
import com.google.android.gms.internal.ads.zo;

public final class AppOpenAdLoader implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final RequestFactory requestFactory;
    public final AdLoader.Callback callback;

    public AppOpenAdLoader(Context context, String adUnitId, RequestFactory requestFactory, AdLoader.Callback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.requestFactory = requestFactory;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            ld loader = new ld(context, adUnitId, requestFactory.create(), callback);
            loader.a();
        } catch (IllegalStateException e) {
            // An IllegalStateException does not escape run(); it is passed to zo.c(context).a
            // under the tag "AppOpenAd.load".
            zo.c(context).a(e, "AppOpenAd.load");
        }
    }
}
