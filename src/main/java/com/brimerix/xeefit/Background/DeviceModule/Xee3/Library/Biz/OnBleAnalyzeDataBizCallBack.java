/*
 * Callbacks through which BleAnalyzeDataBiz delivers decoded frames, one method per frame kind,
 * all called on the thread that passes the bytes in. Values arrive already adjusted: years offset
 * from 2000 and clamped, temperatures of 50 or more replaced by 36.5, immunity capped at 100, and
 * fields the frame lacks sent as -1.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Biz;

public interface OnBleAnalyzeDataBizCallBack {
    /**
     * 单次心率
     */
    void singleHeartRate(int heart);

    /**
     * 实时心率
     */
    void realTimeHeartRate(int heart);

    /**
     * 单次血氧
     */
    void singleBloodOxygen(int bloodOxy);

    /**
     * 实时血氧
     */
    void realTimeBloodOxygen(int bloodOxy);

    /**
     * 单次血压
     */
    void singleBloodPressure(int systolicPressure, int diastolicPressure);

    /**
     * 实时血压
     */
    void realTimeBloodPressure(int systolicPressure, int diastolicPressure);

    /**
     * 实时体温
     */
    void realTimeTemperature(float temp);

    /**
     * 单次体温
     */
    void singleTemperature(float temp);

    /**
     * 单次免疫力
     */
    void singleImmunity(int immunity);

    /**
     * 一键测量
     */
    void onceKeyMeasure(int heartStatus, int heart, int bloodOxyStatus, int bloodOxy);

    /**
     * 测量运动步数与睡眠的情况
     */
    void getStep_Kcal_SleepData(int step, int kcal, long deepSleep, long lightSleep, long totalSleep, long sleepState);

    /**
     * 手表外按钮拍照
     */
    void takePictures();

    /**
     * 遥控手机音乐播放
     */
    void controlMusic(int state);


    /**
     * 单次心率
     */
    void measureHeartRate(int year, int month, int day, int Hours, int minute, int second);

    /**
     * 单次血氧
     */
    void measureBloodOxygen(int year, int month, int day, int Hours, int minute, int second);

    /**
     * 单次血压
     */
    void measureBloodPressure(int year, int month, int day, int Hours, int minute, int second, int bloodpressureState);

    /**
     * 单次体温
     */
    void measureTemperature(int year, int month, int day, int Hours, int minute, float temp);

    /**
     * 单次免疫力
     */
    void measureImmunity(int year, int month, int day, int Hours, int minute, int immunity);

    /**
     * 单次睡眠
     */
    void getSleep(int year, int month, int day, int Hours, int minute, int second, int sleepState);

    /**
     * 手环获取手环信息
     */
    void getBandVersionInfo(float softwareVersion, int ubloxVersion, int chipId_2, int chipId_3, int platformName0, int platformName1);

    /**
     * 手环获取电池电量
     */
    void getBattery(int battery);

    /**
     * 手环定时存储的睡眠数据
     */
    void onTimeMeasureSleep(long sleepStartTime, long sleepEndTime, int sleepStatus);

    /**
     * 手环定时存储的运动与血氧、心率数据
     */
    void onTimeMeasureStep_Kcal_HeartRate_BloodOxygen(int year, int month, int day, int Hours, int step, int kcal, int heart, int bloodOxy, int state_heart, int state_bloodOxy, int hightBloodPressureTimes);

    /**
     * 手环定时存储的温度、免疫力数据
     */
    void onTimeMeasureTemperature_Immunity(int year, int month, int day, int Hours, int immunity, float temperature);

    /**
     * 查找手机反馈
     */
    void findPhone(int findPhoneState);

    /**
     * 挂断电话回传
     */
    void hangUpPhone();

    /**
     * 获取设备版本
     *
     * @param Brand           品牌
     * @param PublishID       PublishID
     * @param hardwareVersion 硬件版本
     */
    void getBandVersionInfo2(int Brand, int PublishID, int hardwareVersion);


    /**
     * 发送图片给手环的应答
     *
     * @param type   发送的图片类型
     * @param id     数据ID
     * @param result 接收结果
     */
    void sendImageAnswerEvent(int type, int id, int result);

    /**
     * 获取ISP模式mac地址
     */
    void getIspMac(String macAdress);

    /**
     * 获取经典蓝牙mac地址
     */
    void getClassicBluetoothMac(String macAdress);
}
