// Stand-in for the OpenWeatherMap-Android-Library (not served by any registry): one entry of the
// "weather" list of an answer (condition id, group such as "Rain", description).
package com.kwabenaberko.openweathermaplib.model.common;

public class Weather {
    private final long id;
    private final String main, description;

    public Weather(long id, String main, String description) {
        this.id = id;
        this.main = main;
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public String getMain() {
        return main;
    }

    public String getDescription() {
        return description;
    }
}
