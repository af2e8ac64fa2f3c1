// Stand-in for the CRP watch SDK (com.crrepa.ble, not served by any registry): only what the app calls.
package com.crrepa.ble.conn.bean;

import java.util.List;

/** Steps of a day split into periods. */
public class CRPStepsCategoryInfo {
    private final List<Integer> stepsList;

    public CRPStepsCategoryInfo(List<Integer> stepsList) {
        this.stepsList = stepsList;
    }

    public List<Integer> getStepsList() {
        return stepsList;
    }
}
