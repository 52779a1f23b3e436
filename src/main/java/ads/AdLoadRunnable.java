/*
 * Runnable that, when run, constructs a Qk from the stored context and ad unit id and calls its f
 * method with request.a() and the stored callback.
 */
package ads;

import L0.g_2;
import Y0.b_2;

import android.content.Context;

import com.google.android.gms.internal.ads.Qk;
import com.google.android.gms.internal.ads.zo;

public final class AdLoadRunnable implements Runnable {

    public final Context context;

    public final String adUnitId;

    public final g_2 request;

    public final b_2 callback;

    public AdLoadRunnable(Context context, String adUnitId, g_2 request, b_2 callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            new Qk(context, adUnitId).f(request.a(), callback);
        } catch (IllegalStateException e) {
            // An IllegalStateException from that construction or call is caught and passed to
            // zo.c(context).a with the label "InterstitialAd.load" instead of reaching the caller
            // of run.
            zo.c(context).a(e, "InterstitialAd.load");
        }
    }
}
