/*
 * Lists the training types, each pairing a numeric code 1 to 9 with a Turkish display label, and
 * maps a code back to its constant through a lazily built HashMap.
 */
package com.brimerix.xeefit.Consts;

import java.util.HashMap;
import java.util.Map;

public enum TRAININGS {
    OUTDOOR_RUN(1, "DIŞ KOŞU"),
    OUTDOOR_WALK(2, "DIŞ YÜRÜYÜŞ"),
    INDOOR_RUN(3, "KOŞU BANDI KOŞU"),
    INDOOR_WALK(4, "KOŞU BANDI YÜRÜYÜŞ"),
    HIKING(5, "DOĞA YÜRÜYÜŞ"),
    MOUNTAIN(6, "TIRMANMA"),
    SPINNING(7, "FITNES BİSİKLET"),
    OUTDOOR_CYCLE(8, "DOĞA BİSİKLET"),
    FITNESS(9, "FITNES");

    private final Integer value;
    private final String text;


    /**
     * A mapping between the integer code and its corresponding Status to this enum
     */
    private static Map<Integer, TRAININGS> valueToTraining;

    private TRAININGS(Integer value, String text) {
        this.value = value;
        this.text = text;
    }

    /**
     * Builds the map on the first call. Unknown codes return null, and so does null, since the map
     * has no null key. The check is not synchronized, so two threads may each build a map with the
     * same contents.
     */
    public static TRAININGS fromValue(Integer value) {
        if (valueToTraining == null) {
            initMapping();
        }
        return valueToTraining.get(value);
    }

    private static void initMapping() {
        valueToTraining = new HashMap<>();
        for (TRAININGS s : values()) {
            // The codes are unique, so each constant gets exactly one entry.
            valueToTraining.put(s.value, s);
        }
    }

    public Integer getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        // Uses a Status prefix, e.g. OUTDOOR_RUN prints Status{value=1, text='DIŞ KOŞU'}.
        return "Status" + "{" +
                "value=" + value +
                ", text='" + text + '\'' +
                '}';
    }
}
