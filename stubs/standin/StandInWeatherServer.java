// Stand-in for the OpenWeatherMap current-weather service (a server, not to be had here): a small HTTP
// server on the loopback that answers GET /weather?q=<city>&units=<units>&appid=<key> from the weather it
// was given per city, in the JSON shape of the service; a city it doesn't know gets HTTP 404 with a JSON
// message, as the service answers. Point the OpenWeatherMap stand-in at it with the system property
// "openweathermap.base.url" = baseUrl().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInWeatherServer {
    private final Map<String, City> cities = new ConcurrentHashMap<>();
    private HttpServer server;

    private static final class City {
        final String name, main, description;
        final double celsius;
        final int humidity;
        final long id;

        City(String name, double celsius, int humidity, long id, String main, String description) {
            this.name = name;
            this.celsius = celsius;
            this.humidity = humidity;
            this.id = id;
            this.main = main;
            this.description = description;
        }
    }

    /** The current weather of a city: temperature in °C, humidity in %, condition id, group and description. */
    public void put(String city, double celsius, int humidity, long id, String main, String description) {
        cities.put(city.toLowerCase(Locale.ROOT), new City(city, celsius, humidity, id, main, description));
    }

    /** Starts on the loopback, on a free port. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/weather", this::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the service's paths follow. */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        City city = cities.get(String.valueOf(query.get("q")).toLowerCase(Locale.ROOT));
        try {
            if (city == null) {
                send(exchange, 404, new JSONObject().put("cod", "404").put("message", "city not found"));
                return;
            }
            double temp = temperature(city.celsius, query.get("units"));
            send(exchange, 200, new JSONObject()
                    .put("weather", new JSONArray().put(new JSONObject().put("id", city.id).put("main", city.main)
                            .put("description", city.description)))
                    .put("main", new JSONObject().put("temp", temp).put("temp_min", temp).put("temp_max", temp)
                            .put("humidity", city.humidity))
                    .put("name", city.name)
                    .put("cod", 200));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** metric: °C, imperial: °F, anything else (standard): K. */
    private static double temperature(double celsius, String units) {
        if ("metric".equals(units)) return celsius;
        if ("imperial".equals(units)) return celsius * 9 / 5 + 32;
        return celsius + 273.15;
    }

    static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
