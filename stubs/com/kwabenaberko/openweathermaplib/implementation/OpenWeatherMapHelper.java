// Stand-in for the OpenWeatherMap-Android-Library (com.kwabenaberko.openweathermaplib, not served by any
// registry): getCurrentWeatherByCityName makes a real HTTP GET <base>/weather?q=<city>&units=<units>&appid=<key>
// on a background thread and parses the JSON answer into CurrentWeather. <base> is the system property
// "openweathermap.base.url", by default the service's public host. Any HTTP error status, I/O error or
// unparsable answer goes to onFailure; both answers arrive on the main thread.
package com.kwabenaberko.openweathermaplib.implementation;

import android.os.Handler;
import android.os.Looper;

import com.kwabenaberko.openweathermaplib.implementation.callback.CurrentWeatherCallback;
import com.kwabenaberko.openweathermaplib.model.common.Main;
import com.kwabenaberko.openweathermaplib.model.common.Weather;
import com.kwabenaberko.openweathermaplib.model.currentweather.CurrentWeather;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class OpenWeatherMapHelper {
    public static final String BASE_URL_PROPERTY = "openweathermap.base.url";
    private static final String DEFAULT_BASE_URL = "https://api.openweathermap.org/data/2.5";
    private final String mApiKey;
    private String mUnits = "standard";

    public OpenWeatherMapHelper(String apiKey) {
        mApiKey = apiKey;
    }

    public void setUnits(String units) {
        mUnits = units;
    }

    public void getCurrentWeatherByCityName(String city, CurrentWeatherCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL) + "/weather?q=" + URLEncoder.encode(city, "UTF-8")
                        + "&units=" + URLEncoder.encode(mUnits, "UTF-8") + "&appid=" + URLEncoder.encode(mApiKey, "UTF-8");
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code);
                    CurrentWeather weather = parse(new JSONObject(read(connection.getInputStream())));
                    main.post(() -> callback.onSuccess(weather));
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                main.post(() -> callback.onFailure(e));
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }

    /**
     * Reads only the city name, temp, temp_min, temp_max and humidity, and each weather entry's
     * id, main and description. The library's CurrentWeather also carries coordinates, wind,
     * clouds and more, which this stub drops. A missing key throws and ends in onFailure.
     */
    private static CurrentWeather parse(JSONObject json) throws Exception {
        JSONObject main = json.getJSONObject("main");
        JSONArray list = json.getJSONArray("weather");
        List<Weather> weather = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            weather.add(new Weather(item.getLong("id"), item.getString("main"), item.getString("description")));
        }
        return new CurrentWeather(json.getString("name"), new Main(main.getDouble("temp"), main.getDouble("temp_min"),
                main.getDouble("temp_max"), main.getDouble("humidity")), weather);
    }
}
