/*
 * Background thread that appends each map entry as a query parameter to a fixed base URL and sends
 * it once through PingClient.sendPing.
 */
package app.analytics;

import android.net.Uri;

import java.util.Map;
import java.util.Set;

final class PingSendThread extends Thread {
   final Map params;

   PingSendThread(AnalyticsTracker tracker, Map params) {
      super();
      this.params = params;
   }

   public final void run() {
      // build params into url
      Uri.Builder ub = Uri.parse("https://pagead2.googlesyndication.com/pagead/gen_204?id=gmob-apps").buildUpon();
      Set<String> keys = params.keySet();

      for(Object k:keys) {
         // Keys and values are cast to String, so a map holding other types throws
         // ClassCastException on this thread.
         ub.appendQueryParameter((String)k,(String)params.get(k));
      }

      PingClient.sendPing(ub.build().toString());
   }
}
