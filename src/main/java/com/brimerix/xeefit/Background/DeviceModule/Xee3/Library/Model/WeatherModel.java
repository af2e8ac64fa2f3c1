package com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Model;

/**
 * One day of weather for sendWeatherInfo. The code is a single digit 0–9, because the frame
 * appends a sign digit to it and reads the two as one hex byte.
 */
public class WeatherModel {
    private int code;
    private int temperature;

    public WeatherModel(int code, int temperature) {
        this.code = code;
        this.temperature = temperature;
    }

    public int getCode() {
        return code;
    }

    public int getTemperature() {
        return temperature;
    }
}
