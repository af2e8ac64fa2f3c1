package com.veepoo.protocol.model.datas;

import java.util.List;

/** Stand-in for the Veepoo SDK (not served by any registry): a day's half-hour heart rates and its step total. */
public class OriginHalfHourData {
    private final List<HalfHourRateData> halfHourRateDatas;
    private final int allStep;

    public OriginHalfHourData(List<HalfHourRateData> halfHourRateDatas, int allStep) {
        this.halfHourRateDatas = halfHourRateDatas;
        this.allStep = allStep;
    }

    public List<HalfHourRateData> getHalfHourRateDatas() {
        return halfHourRateDatas;
    }

    public int getAllStep() {
        return allStep;
    }
}
