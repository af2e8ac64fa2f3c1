/*
 * Defines the operations every device model supports: connection lifecycle, notifications, alarms,
 * long-sit settings, user info, scheduling, weather, reboot and custom functions. The background
 * service calls deviceInit, deviceSearchConnect and scheduleInit in that order for a saved device,
 * and sendStopCallNotification when a call changes state.
 */
package com.brimerix.xeefit.Background.DeviceModule.Models;

import com.kwabenaberko.openweathermaplib.model.currentweather.CurrentWeather;

import java.util.List;

public interface IDeviceModel {
    void deviceInit();

    void deviceDisconnect();

    void deviceJustDisconnect();

    void deviceFirstConnect();

    /**
     * Address and name are typed as Object; the background service passes the saved MAC and name
     * strings to deviceSearchConnect.
     */
    void deviceConnect(Object deviceAddress, Object deviceName);

    void deviceFirstConnectWithBind(Object deviceAddress, Object deviceName);

    void deviceSearchConnect(Object deviceAddress, Object deviceName);

    String setNotification(int notificationID, boolean status);

    void deviceOnOffAlarm(int alarmId, boolean status);

    void deviceSaveAlarm(List<CommonAlarmModel> lstCommonAlarmModel);

    void deviceDeleteAlarm(List<CommonAlarmModel> lstCommonAlarmModel);

    void deviceSaveLongSit(CommonLongSitModel mCommonLongSitModel);

    void setUserInfo();

    void sendSocialNotification(int socialType, String callerName, String message);

    void sendSMSNotification(String callerName, String message);

    void sendInComingCallNotification(String callerName);

    void sendStopCallNotification();

    void scheduleInit();

    void scheduleStop();

    void sendWeather(CurrentWeather mCurrentWeather);

    void deviceReboot();

    void deviceCustomFunctions();
}
