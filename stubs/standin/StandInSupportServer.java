// Stand-in for the app's support endpoint (the mail.php page the support screen sends its GET to; a
// server, not to be had here): a small HTTP server on the loopback that records every request it
// receives (path and decoded query) and answers 200. The app reaches it through the system property
// "xeefit.support.base.url" = baseUrl() (SupportSettingsFragment builds its URL from it).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInSupportServer {

    /** One request received: its path and its query, decoded. */
    public static final class Received {
        public final String path;
        public final Map<String, String> query;

        Received(String path, Map<String, String> query) {
            this.path = path;
            this.query = query;
        }
    }

    private final List<Received> received = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /** Starts on the loopback, on a free port. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL to put in place of the endpoint's scheme and host. */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** Every request received, oldest first. */
    public List<Received> received() {
        return Collections.unmodifiableList(received);
    }

    private void answer(HttpExchange exchange) throws IOException {
        received.add(new Received(exchange.getRequestURI().getPath(),
                StandInWeatherServer.query(exchange.getRequestURI().getRawQuery())));
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }
}
