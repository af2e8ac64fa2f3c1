package com.veepoo.protocol.model.datas;

/** Stand-in for the Veepoo SDK (not served by any registry): one five-minute record of a day (yyyy-MM-dd). */
public class OriginData {
    private final String date;

    public OriginData(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
