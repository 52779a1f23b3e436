/*
 * Issues a single HTTP request to a caller-supplied URL string between Tracer.begin and
 * Tracer.end, reading only the status code. IOException and RuntimeException from parsing,
 * connecting or reading are caught here and do not reach the caller. Tracer.end runs in the outer
 * finally, and an opened connection is disconnected in the inner finally.
 */
package app.analytics;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import app.tracing.Tracer;

public abstract class PingClient {
    // Sends a request to the given URL; only the response code is read.
    public static final void sendPing(String str) {
        try {
            // Because begin is inside the try, the outer finally still calls Tracer.end when URL
            // parsing or openConnection fails.
            Tracer.begin(263);
            URL url = new URL(str);
            HttpURLConnection h = (HttpURLConnection)url.openConnection();
            try {
                // getResponseCode sends the request and blocks until the status line arrives; no
                // response body is read.
                int responseCode = h.getResponseCode();

                if(responseCode < 200 || responseCode >= 300) {
                    // the buffer is created but not used
                    new StringBuilder(String.valueOf(str).length() + 65);
                }
            } finally {
                // Disconnecting here releases the connection even when getResponseCode throws;
                // that exception then reaches the outer catch blocks.
                h.disconnect();
            }
        } catch (IndexOutOfBoundsException e) {
            // IndexOutOfBoundsException is a RuntimeException, so it has to be caught before the
            // combined catch below.
            String message = e.getMessage();
            new StringBuilder(String.valueOf(str).length() + 32 + String.valueOf(message).length());
        } catch(IOException | RuntimeException e) {
            String message = e.getMessage();
            new StringBuilder(String.valueOf(str).length() + 27 + String.valueOf(message).length());
        } finally {
            Tracer.end();
        }
    }
}
