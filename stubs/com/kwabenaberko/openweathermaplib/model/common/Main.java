// Stand-in for the OpenWeatherMap-Android-Library (not served by any registry): the "main" block of a
// weather answer (temperatures in the requested units, humidity in %).
package com.kwabenaberko.openweathermaplib.model.common;

public class Main {
    private final double temp, tempMin, tempMax, humidity;

    public Main(double temp, double tempMin, double tempMax, double humidity) {
        this.temp = temp;
        this.tempMin = tempMin;
        this.tempMax = tempMax;
        this.humidity = humidity;
    }

    public double getTemp() {
        return temp;
    }

    public double getTempMin() {
        return tempMin;
    }

    public double getTempMax() {
        return tempMax;
    }

    public double getHumidity() {
        return humidity;
    }
}
