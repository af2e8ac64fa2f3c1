package com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Model;

/**
 * Weather of the older sendWeatherInfo form. Its frame carries no payload, so no field is read.
 */
public class WeatherInfo {
}
