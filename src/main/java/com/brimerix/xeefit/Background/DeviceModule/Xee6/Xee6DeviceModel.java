/*
 * The XEE6 device variant of DeviceModel. Each override here has an empty body, so calling a
 * connection, scheduling, user-info, reboot, notification, weather, alarm or long-sit hook on this
 * model changes nothing. setNotification returns null instead of a string.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee6;

import com.kwabenaberko.openweathermaplib.model.currentweather.CurrentWeather;
import com.brimerix.xeefit.Background.DeviceModule.Models.CommonAlarmModel;
import com.brimerix.xeefit.Background.DeviceModule.Models.CommonLongSitModel;
import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceModel;

import java.util.List;

public class Xee6DeviceModel extends DeviceModel {
    private final static String TAG = "XEE6";


    @Override
    public void deviceInit() {

    }

    /**
     * Address and name arrive as Object, as the base signature declares; this body does not read
     * them.
     */
    @Override
    public void deviceFirstConnectWithBind(Object deviceAddress,Object deviceName) {

    }

    @Override
    public void deviceFirstConnect() {

    }

    @Override
    public void deviceConnect(Object deviceAddress,Object deviceName) {

    }

    @Override
    public void deviceSearchConnect(Object deviceAddress,Object deviceName) {

    }

    @Override
    public void deviceJustDisconnect() {

    }

    @Override
    public void deviceDisconnect() {

    }

    @Override
    public void scheduleInit() {

    }

    @Override
    public void scheduleStop() {

    }

    @Override
    public void setUserInfo() {

    }

    @Override
    public void deviceReboot() {

    }

    @Override
    public void deviceCustomFunctions() {

    }

    /**
     * AppNotificationManager forwards calls, social messages and SMS through these three methods
     * and sendStopCallNotification; when the active model is this one, those forwards have no
     * effect.
     */
    @Override
    public void sendInComingCallNotification(String callerName) {

    }

    @Override
    public void sendStopCallNotification() {

    }

    @Override
    public void sendSocialNotification(int type, String from, String message) {

    }

    @Override
    public void sendWeather(CurrentWeather currentWeather) {

    }

    @Override
    public void sendSMSNotification(String fullSMS, String fullContent) {

    }

    /**
     * The alarm list and the index or flag arguments are accepted but not stored.
     */
    @Override
    public void deviceSaveAlarm(List<CommonAlarmModel> models) {

    }

    @Override
    public void deviceOnOffAlarm(int index, boolean isEnable) {

    }

    @Override
    public void deviceDeleteAlarm(List<CommonAlarmModel> models) {

    }

    @Override
    public void deviceSaveLongSit(CommonLongSitModel model) {

    }

    /**
     * Callers receive null here, so any use of the result has to allow for it.
     */
    @Override
    public String setNotification(int type, boolean isOn) {
        return null;
    }
}
