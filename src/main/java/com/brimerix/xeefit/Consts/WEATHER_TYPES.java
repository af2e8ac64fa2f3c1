/*
 * Weather condition labels, each a capitalized single word. String.equals comparisons against them
 * are case-sensitive.
 */
package com.brimerix.xeefit.Consts;

public class WEATHER_TYPES {
    public static final String THUNDERSTORM = "Thunderstorm";
    public static final String DRIZZLE = "Drizzle";
    public static final String RAIN = "Rain";
    public static final String SNOW = "Snow";
    public static final String MIST = "Mist";
    public static final String DUST = "Dust";
    public static final String CLOUDS = "Clouds";
    public static final String CLEAR = "Clear";
}
