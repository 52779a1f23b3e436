/*
 * Single-method callback that hands an fi instance to its implementer.
 */
package ads;

import com.google.android.gms.internal.ads.fi;

public interface AdCallback {
    void onReady(fi ad);
}
