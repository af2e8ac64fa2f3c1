/*
 * Holds one long-sit reminder. The setting constructor copies each field and derives status from
 * open, while the no-argument constructor leaves status null, and no setter changes it.
 */
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.ELongSeatStatus;
import com.veepoo.protocol.model.settings.LongSeatSetting;

/** Stand-in for the Veepoo SDK (not served by any registry): the long-sit reminder the watch holds. */
public class LongSeatData {
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private int threshold;
    private boolean open;
    private ELongSeatStatus status;

    public LongSeatData() {
    }

    public LongSeatData(LongSeatSetting setting) {
        this.startHour = setting.startHour;
        this.startMinute = setting.startMinute;
        this.endHour = setting.endHour;
        this.endMinute = setting.endMinute;
        this.threshold = setting.threshold;
        this.open = setting.open;
        this.status = setting.open ? ELongSeatStatus.OPEN_SUCCESS : ELongSeatStatus.CLOSE_SUCCESS;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public ELongSeatStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "LongSeatData{" + startHour + ":" + startMinute + "-" + endHour + ":" + endMinute
                + ", threshold=" + threshold + ", open=" + open + ", status=" + status + "}";
    }
}
