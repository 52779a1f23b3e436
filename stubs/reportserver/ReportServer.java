// Stand-in for the error-report server that ErrorReporter posts to (not to be had here): an HTTP
// server on 127.0.0.1 at a free port that takes the url-encoded form POSTs, answers 200 and keeps
// each form it got, in order.
package reportserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportServer {
    /** The forms received, each as its field names and decoded values. */
    public final List<Map<String, String>> forms = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/error_reporter/report.php", exchange -> {
            int status = HttpURLConnection.HTTP_BAD_METHOD;
            if ("POST".equals(exchange.getRequestMethod())) {
                try (InputStream in = exchange.getRequestBody()) {
                    Map<String, String> form = new HashMap<>();
                    for (String pair : new String(in.readAllBytes(), StandardCharsets.US_ASCII).split("&")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                        }
                    }
                    forms.add(form);
                    status = HttpURLConnection.HTTP_OK;
                }
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/error_reporter/report.php";
    }

    public void stop() {
        server.stop(0);
    }
}
