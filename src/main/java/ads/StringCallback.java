/*
 * Single-method callback receiving an fi instance together with a string value.
 */
package ads;

import com.google.android.gms.internal.ads.fi;

public interface StringCallback {
    void onResult(fi ad, String value);
}
