/*
 * Abstract base for device models that leaves every IDeviceModel method to subclasses and holds
 * only shared public state. That state covers identity (name, type, MAC, version and battery
 * text), feature flags, alarm and long-sit settings, and integer-keyed maps of Boolean flags and
 * sport type names. The getters and setters wrap primitive boolean fields in Boolean, and the
 * fields stay public, so code may bypass the accessors.
 */
package com.brimerix.xeefit.Background.DeviceModule.Models;

import java.util.HashMap;
import java.util.List;

public abstract class DeviceModel implements IDeviceModel {
    public String deviceName = null;
    public int deviceType = 0;
    public boolean deviceIsReboot = false;
    public boolean deviceIsLongSit = false;
    public boolean deviceIsAlarm = false;
    /**
     * Declared as Object but starts as Boolean false, so readers must check its type before
     * casting.
     */
    public Object deviceAlarm = false;
    /**
     * Starts null, as does deviceLongSit, until a subclass or caller assigns it.
     */
    public List<CommonAlarmModel> deviceAlarmList;
    public CommonLongSitModel deviceLongSit;
    public String deviceMacAddress = null;
    public String deviceVersion = null;
    public String deviceBatteryLevel = null;

    public boolean isAskDay = false;
    public boolean isDeviceConnected = false;
    public boolean isInitFunction = false;
    public boolean isDeviceCustomFunction = false;

    /**
     * The four flag maps and sportTypes start empty rather than null.
     */
    public HashMap<Integer, Boolean> deviceAnalysis = new HashMap<>();
    public HashMap<Integer, Boolean> deviceSettings = new HashMap<>();
    public HashMap<Integer, Boolean> deviceNotification = new HashMap<>();
    public HashMap<Integer, Boolean> deviceNotificationStatus = new HashMap<>();
    public HashMap<Integer, String> sportTypes = new HashMap<>();

    public String getDeviceMacAddress() {
        return deviceMacAddress;
    }

    public void setDeviceMacAddress(String deviceMacAddress) {
        this.deviceMacAddress = deviceMacAddress;
    }

    public String getDeviceBatteryLevel() {
        return deviceBatteryLevel;
    }

    public void setDeviceBatteryLevel(String deviceBatteryLevel) {
        this.deviceBatteryLevel = deviceBatteryLevel;
    }

    public Boolean getAskDay() {
        return isAskDay;
    }

    /**
     * Passing null to any of the Boolean setters throws NullPointerException when it is unboxed
     * into the primitive field.
     */
    public void setAskDay(Boolean askDay) {
        isAskDay = askDay;
    }

    public Boolean getDeviceConnected() {
        return isDeviceConnected;
    }

    public void setDeviceConnected(Boolean deviceConnected) {
        isDeviceConnected = deviceConnected;
    }

    public Boolean getInitFunction() {
        return isInitFunction;
    }

    public void setInitFunction(Boolean initFunction) {
        isInitFunction = initFunction;
    }

    public Boolean getDeviceCustomFunction() {
        return isDeviceCustomFunction;
    }

    public void setDeviceCustomFunction(Boolean deviceCustomFunction) {
        isDeviceCustomFunction = deviceCustomFunction;
    }
}
