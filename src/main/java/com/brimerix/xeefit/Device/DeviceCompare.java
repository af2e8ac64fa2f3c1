/*
 * Orders scanned devices by DeviceRSSI descending: with -40 and -70, the -40 device sorts first.
 */
package com.brimerix.xeefit.Device;

import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceSearchModel;

import java.util.Comparator;

public class DeviceCompare implements Comparator<DeviceSearchModel> {
    @Override
    public int compare(DeviceSearchModel o1, DeviceSearchModel o2) {
        return o2.DeviceRSSI-o1.DeviceRSSI;
    }
}
