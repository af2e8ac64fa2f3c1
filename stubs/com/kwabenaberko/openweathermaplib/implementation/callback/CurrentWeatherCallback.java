// Stand-in for the OpenWeatherMap-Android-Library (com.kwabenaberko.openweathermaplib, not served by any
// registry): the answer to a current-weather request, delivered on the main thread.
package com.kwabenaberko.openweathermaplib.implementation.callback;

import com.kwabenaberko.openweathermaplib.model.currentweather.CurrentWeather;

public interface CurrentWeatherCallback {
    void onSuccess(CurrentWeather currentWeather);

    void onFailure(Throwable throwable);
}
