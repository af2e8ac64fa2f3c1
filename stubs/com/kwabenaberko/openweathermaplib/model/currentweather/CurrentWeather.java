// Stand-in for the OpenWeatherMap-Android-Library (not served by any registry): a current-weather answer
// (city name, the "main" block and the "weather" list).
package com.kwabenaberko.openweathermaplib.model.currentweather;

import com.kwabenaberko.openweathermaplib.model.common.Main;
import com.kwabenaberko.openweathermaplib.model.common.Weather;

import java.util.List;

public class CurrentWeather {
    private final String name;
    private final Main main;
    private final List<Weather> weather;

    public CurrentWeather(String name, Main main, List<Weather> weather) {
        this.name = name;
        this.main = main;
        this.weather = weather;
    }

    public String getName() {
        return name;
    }

    public Main getMain() {
        return main;
    }

    public List<Weather> getWeather() {
        return weather;
    }
}
