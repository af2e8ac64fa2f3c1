package com.brimerix.xeefit.Background.DeviceModule;

import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceModel;
import com.brimerix.xeefit.Background.DeviceModule.Xee1.Xee1DeviceModel;
import com.brimerix.xeefit.Background.DeviceModule.Xee3.Xee3DeviceModel;
import com.brimerix.xeefit.Background.DeviceModule.Xee4.Xee4DeviceModel;
import com.brimerix.xeefit.Background.DeviceModule.Xee5.Xee5DeviceModel;
import com.brimerix.xeefit.Background.DeviceModule.Xee6.Xee6DeviceModel;
import com.brimerix.xeefit.Background.DeviceModule.Xee7.Xee7DeviceModel;
import com.brimerix.xeefit.Consts.DEVICE_TYPES;

/**
 * Builds the device model for a stored or scanned device type. Each call returns a new model,
 * because scheduleStop ends a model's executor for good.
 */
public class DeviceFactory {

    /**
     * 1 Xee-5, 2 and 3 Xee-1/Xee-2 family, 4 Xee-3, 5 Xee-4, 6 Xee-6, 7 Xee-7; any other value is taken as 2.
     */
    public static DeviceModel getDevice(int deviceType) {
        switch (deviceType) {
            case DEVICE_TYPES.XEE5:
                return new Xee5DeviceModel();
            case DEVICE_TYPES.XEE3:
                return new Xee3DeviceModel();
            case DEVICE_TYPES.XEE4:
                return new Xee4DeviceModel();
            case DEVICE_TYPES.XEE6:
                return new Xee6DeviceModel();
            case DEVICE_TYPES.XEE7:
                return new Xee7DeviceModel();
            case DEVICE_TYPES.XEE1:
            case DEVICE_TYPES.XEE2:
            default:
                return new Xee1DeviceModel();
        }
    }
}
