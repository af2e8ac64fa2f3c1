package com.veepoo.protocol.model.settings;

/** Stand-in for the Veepoo SDK (not served by any registry): a long-sit reminder to write to the watch. */
public class LongSeatSetting {
    public final int startHour;
    public final int startMinute;
    public final int endHour;
    public final int endMinute;
    public final int threshold;
    public final boolean open;

    public LongSeatSetting(int startHour, int startMinute, int endHour, int endMinute, int threshold, boolean open) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.threshold = threshold;
        this.open = open;
    }
}
