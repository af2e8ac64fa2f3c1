/*
 * Decodes raw notification frames from a Bluetooth device into readings and passes each to one
 * registered OnBleAnalyzeDataBizCallBack. analyzeData turns the bytes into an integer list with
 * BleUtil. It picks a handler from the header value, then from the command values at index 4 and
 * 5. Each handler checks the frame length, reads fields at fixed indices, adjusts some of them
 * (year offset and clamp, temperature fallback, immunity cap) and calls one callback method. The
 * shared singleton holds the callback and the year read at construction, so setCallBack must come
 * before any frame is analyzed.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Biz;

import android.util.Log;

import com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Util.BleUtil;

import java.util.Calendar;
import java.util.List;

public class BleAnalyzeDataBiz {
    /**
     * Lazily created by the synchronized getInstance, so every caller shares one parser, one
     * callback and one currentYear.
     */
    private static BleAnalyzeDataBiz instance;
    /**
     * Dereferenced without a null check by every handler, so it must be set before analyzeData
     * sees a frame that reaches a callback.
     */
    private OnBleAnalyzeDataBizCallBack callBack;
    private static long mTimestamp;
    /**
     * Read once when the singleton is built and used as the upper bound for every decoded year, so
     * it stays fixed for the life of the process.
     */
    private int currentYear = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * 获取BleAnalyzeDataBiz的实例
     */
    public static synchronized BleAnalyzeDataBiz getInstance() {
        if (instance == null) {
            instance = new BleAnalyzeDataBiz();
        }
        return instance;
    }

    public void setCallBack(OnBleAnalyzeDataBizCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 解析通知返回数据
     */
    public void analyzeData(byte[] bytes) {
        // Handlers read fields from this list by index; only getSleep, getBandVersionInfo and the
        // 0xa6/0x28 branches also use the raw bytes.
        List<Integer> list = BleUtil.bytesToArrayList(bytes);
        if (list.isEmpty()) return;
        // A header of 0 marks a stored sleep record, which has no command byte and is decoded
        // straight from index 1.
        if (list.get(0) == 0) {
            onTimeMeasureSleep(list);
            return;
        } else if (list.get(0) == 173) {
            if (list.size() < 5) return;
            int status = list.get(1);
            // The id joins the decimal text of two values rather than combining their bits: 1 and
            // 23 give "123", so 123.
            int answerId = Integer.parseInt((list.get(2) + "" + list.get(3)));
            int state = list.get(4);
            callBack.sendImageAnswerEvent(status, answerId ,state);
            return;
        } else if (list.get(0) != 171) {
            return;
        }
        if (list.size() < 5) return;
        switch (list.get(4)) {
            case 0x81:
                hangUpPhone(list);
                break;
            case 0x86:
                // Handled only when the sub-code at index 5 is 0x80; other 0x86 frames are
                // dropped.
                if (list.size() > 5 && list.get(5) == 0x80)
                    realTimeTemperature(list);
                break;
            case 0x31:
                if (list.size() < 6) break;
                // Sub-codes at index 5 choose single versus real-time readings for each
                // measurement type; unknown sub-codes are ignored.
                switch (list.get(5)) {
                    case 0x09:
                        singleHeartRate(list);
                        break;
                    case 0x0a:
                        realTimeHeartRate(list);
                        break;
                    case 0x11:
                        singleBloodOxygen(list);
                        break;
                    case 0x12:
                        realTimeBloodOxygen(list);
                        break;
                    case 0x21:
                        singleBloodPressure(list);
                        break;
                    case 0x22:
                        realTimeBloodPressure(list);
                        break;
                    case 0x41:
                        singleImmunity(list);
                        break;
                    case 0x81:
                        singleTemperature(list);
                        break;
                    default:
                        break;
                }
                break;
            case 0x32:
                onceKeyMeasure(list);
                break;
            case 0x7D:
                findPhone(list);
                break;
            case 0x51:
                if (list.size() < 6) break;
                // Sub-codes at index 5 select a stored record type; a value matching no branch is
                // dropped without a callback.
                if (list.get(5) == 0x08)
                    getStep_Kacl_SleepData(list);
                else if (list.get(5) == 0x11)
                    measureHeartRate(list);
                else if (list.get(5) == 0x12)
                    measureBloodOxygen(list);
                else if (list.get(5) == 0x13)
                    measureTemperature(list);
                else if (list.get(5) == 0x14)
                    measureBloodPressure(list);
                else if (list.get(5) == 0x18)
                    measureImmunity(list);
                else if (list.get(5) == 0x20)
                    onTimeMeasureStep_Kacl_HeartRate_BloodOxygen(list, bytes);
                else if (list.get(5) == 0x21)
                    onTimeMeasureTemperature_Immunity(list);
                break;
            case 0x52:
                getSleep(list, bytes);
                break;
            case 0x91:
                getBattery(list);
                break;
            case 0x9B:
                getBandVersionInfo2(list, bytes);
                break;
            case 0x92:
                getBandVersionInfo(list, bytes);
                break;
            case 0x79:
                callBack.takePictures();
                break;
            case 0x99: //153
                if (list.size() < 7) break;
                int music_code = list.get(6);
                callBack.controlMusic(music_code);
                break;
            case 0xa6: {
                //获取经典蓝牙物理地址
                String bleConfigData = BleUtil.bytesToHexStr(bytes);
                // Tokens are read from the last one down to index 8 and joined with colons, so the
                // address comes out in reverse byte order; with 14 tokens, indices 13 to 8 give
                // six octets.
                String arrHexStr[] = bleConfigData.split("\\s+");
                StringBuilder builder = new StringBuilder();
                for (int j = arrHexStr.length - 1; j >= 0; j--) {
                    if (j > 7) {
                        builder.append(arrHexStr[j].toUpperCase());
                        // No colon is added after index 8, the last token written, so the string
                        // has no trailing separator.
                        if (j != 8) builder.append(":");
                    }
                }
                String macAdress = builder.toString();
                callBack.getClassicBluetoothMac(macAdress);
                break;
            }
            case 0x28: {
                //ISP模式MAC地址，从第9字节起倒序拼接
                String bleConfigData = BleUtil.bytesToHexStr(bytes);
                // Splits on single spaces, unlike the 0xa6 branch, and stops at index 9, so with
                // 15 tokens indices 14 to 9 give six octets; the whole string is uppercased
                // afterwards.
                String arrHexStr[] = bleConfigData.split(" ");
                StringBuilder builder = new StringBuilder();
                for (int j = arrHexStr.length - 1; j >= 9; j--) {
                    builder.append(arrHexStr[j]);
                    if (j != 9) builder.append(":");
                }
                String macAdress = builder.toString().toUpperCase();
                callBack.getIspMac(macAdress);
                break;
            }
        }
    }

    /**
     * 单次心率测量结果
     */
    private void singleHeartRate(List<Integer> list) {
        if (list.size() < 7)
            return;
        int heart = list.get(6);
        callBack.singleHeartRate(heart);
    }

    /**
     * 实时心率
     */
    private void realTimeHeartRate(List<Integer> list) {
        if (list.size() < 7)
            return;
        int heart = list.get(6);
        // A zero reading is dropped, so callers never get a real-time heart rate of 0.
        if (heart==0)return;
        callBack.realTimeHeartRate(heart);
    }

    /**
     * 单次血氧测量结果
     */
    private void singleBloodOxygen(List<Integer> list) {
        if (list.size() < 7)
            return;
        int bloodOxy = list.get(6);
        callBack.singleBloodOxygen(bloodOxy);
    }

    /**
     * 实时血氧测量
     */
    private void realTimeBloodOxygen(List<Integer> list) {
        if (list.size() < 7)
            return;
        int bloodOxy = list.get(6);
        callBack.realTimeBloodOxygen(bloodOxy);
    }


    /**
     * 单次血压测量结果
     */
    private void singleBloodPressure(List<Integer> list) {
        if (list.size() < 8)
            return;
        int systolicPressure = list.get(6);
        int diastolicPressure = list.get(7);
        callBack.singleBloodPressure(systolicPressure, diastolicPressure);
    }

    /**
     * 实时血压
     */
    private void realTimeBloodPressure(List<Integer> list) {
        if (list.size() < 8)
            return;
        int systolicPressure = list.get(6);
        int diastolicPressure = list.get(7);
        callBack.realTimeBloodPressure(systolicPressure, diastolicPressure);
    }

    /**
     * 实时体温测量
     */
    private void realTimeTemperature(List<Integer> list) {
        if (list.size() < 8)
            return;
        int temp_int = list.get(6);
        int temp_decimal = list.get(7);
        // Builds the value from text, so the decimal part is the digits of the second value: 36
        // and 5 give 36.5, while 36 and 12 give 36.12.
        float temp = Float.valueOf(String.format("%s.%s", temp_int, temp_decimal));
        // Readings of 50 or more are replaced by 36.5 before reaching the callback.
        if (temp >= 50) temp = 36.5f;
        callBack.realTimeTemperature(temp);
    }

    /**
     * 单次体温测量结果
     */
    private void singleTemperature(List<Integer> list) {
        if (list.size() < 8)
            return;
        int temp_int = list.get(6);
        int temp_decimal = list.get(7);
        float temp = Float.valueOf(String.format("%s.%s", temp_int, temp_decimal));
        if (temp >= 50) temp = 36.5f;
        callBack.singleTemperature(temp);
    }

    /**
     * 单次免疫力测量结果
     */
    private void singleImmunity(List<Integer> list) {
        if (list.size() < 7)
            return;
        int immunity = list.get(6);
        // Values above 100 are capped at 100, so the callback gets a value no higher than 100.
        if (immunity > 100) immunity = 100;
        callBack.singleImmunity(immunity);
    }

    /**
     * 一键测量结果
     */

    private void onceKeyMeasure(List<Integer> list) {
        if (list.size() < 10)
            return;
        int heartStatus = list.get(6);
        int heart = list.get(7);
        int bloodOxyStatus = list.get(8);
        int bloodOxy = list.get(9);
        callBack.onceKeyMeasure(heartStatus, heart, bloodOxyStatus, bloodOxy);
    }

    /**
     * @param list 运动步数、卡路里与睡眠数据的获取
     */
    private void getStep_Kacl_SleepData(List<Integer> list) {
        if (list.size() < 17)
            return;
        // Three values form a 24-bit big-endian count: 0x01, 0x02, 0x03 give 65536 + 512 + 3 =
        // 66051; kcal is built the same way.
        int step = (list.get(6) << 16) + (list.get(7) << 8) + list.get(8);
        int kcal = (list.get(9) << 16) + (list.get(10) << 8) + list.get(11);
        // Hours and minutes become milliseconds, computed in int and then widened: 2 h 30 min
        // gives 150 × 60000 = 9,000,000.
        long deepSleep = (list.get(12) * 60 + list.get(13)) * 60 * 1000;
        long lightSleep = (list.get(14) * 60 + list.get(15)) * 60 * 1000;
        long sleepState = list.get(16);

        // Total sleep is the sum of deep and light durations; it is not read from the frame.
        callBack.getStep_Kcal_SleepData(step, kcal, deepSleep, lightSleep, deepSleep + lightSleep, sleepState);
    }

    /**
     * 单次心率测量结果(时间戳)
     */
    private void measureHeartRate(List<Integer> list) {
        if (list.size() < 12)
            return;
        // The year is sent as an offset from 2000 and clamped to currentYear, so a byte of 30 can
        // never give a year later than the one read at construction.
        int year = list.get(6) + 2000;
        year = year > currentYear ? currentYear : year;
        int month = list.get(7);
        int day = list.get(8);
        int hour = list.get(9);
        int minute = list.get(10);
        int second = list.get(11);
        callBack.measureHeartRate(year, month, day, hour, minute, second);
    }

    /**
     * 单次血氧测量结果(时间戳)
     */
    private void measureBloodOxygen(List<Integer> list) {
        if (list.size() < 12)
            return;
        int year = list.get(6) + 2000;
        year = year > currentYear ? currentYear : year;
        int month = list.get(7);
        int day = list.get(8);
        int hour = list.get(9);
        int minute = list.get(10);
        int second = list.get(11);
        callBack.measureBloodOxygen(year, month, day, hour, minute, second);
    }

    /**
     * 单次血压测量结果(时间戳)
     */
    private void measureBloodPressure(List<Integer> list) {
        // Needs one more value than the heart-rate record because index 12 carries the
        // blood-pressure state.
        if (list.size() < 13)
            return;
        int year = list.get(6) + 2000;
        year = year > currentYear ? currentYear : year;
        int month = list.get(7);
        int day = list.get(8);
        int hour = list.get(9);
        int minute = list.get(10);
        int second = list.get(11);
        int bloodPressureState = list.get(12);
        callBack.measureBloodPressure(year, month, day, hour, minute, second, bloodPressureState);
    }

    /**
     * 单次体温测量结果(时间戳)
     */
    private void measureTemperature(List<Integer> list) {
        if (list.size() < 13)
            return;
        int year = list.get(6) + 2000;
        year = year > currentYear ? currentYear : year;
        int month = list.get(7);
        int day = list.get(8);
        int hour = list.get(9);
        int minute = list.get(10);
        // This record has no seconds; indices 11 and 12 hold the temperature, joined as text as in
        // realTimeTemperature.
        int temp_int = list.get(11);
        int temp_decimal = list.get(12);
        float temp = Float.valueOf(String.format("%s.%s", temp_int, temp_decimal));
        if (temp >= 50) temp = 36.5f;
        callBack.measureTemperature(year, month, day, hour, minute, temp);
    }

    /**
     * 单次免疫力测量结果(时间戳)
     */
    private void measureImmunity(List<Integer> list) {
        if (list.size() < 12)
            return;
        int year = list.get(6) + 2000;
        year = year > currentYear ? currentYear : year;
        int month = list.get(7);
        int day = list.get(8);
        int hour = list.get(9);
        int minute = list.get(10);
        int immunity = list.get(11);
        if (immunity > 100) immunity = 100;
        callBack.measureImmunity(year, month, day, hour, minute, immunity);
    }

    /**
     * 定时储存的运动与心率、血氧数据
     */
    private void onTimeMeasureStep_Kacl_HeartRate_BloodOxygen(List<Integer> list, byte[] rxbuffer) {
        int heart;
        int bloodOxy;
        int status_heart;
        int status_bloodOxy;
        try {
            // No length check precedes these reads; a short frame throws
            // IndexOutOfBoundsException, which the catch below logs, so no callback is made.
            if (list.get(6) == null) return;
            int year = list.get(6) + 2000;
            year = year > currentYear ? currentYear : year;
            int month = list.get(7);
            int day = list.get(8);
            int Hours = list.get(9);
            int step = (list.get(10) << 16) + (list.get(11) << 8) + list.get(12);
            int kcal = (list.get(13) << 16) + (list.get(14) << 8) + list.get(15);
            heart = list.get(16);
            bloodOxy = list.get(17);
            status_heart = list.get(18);
            status_bloodOxy = list.get(19);
            int hightBloodPressureTimes = 10;//高血压概率
            // The base value depends on the record hour: 5 for 6–10, 10 for 11–17, 20 for 18–23,
            // and 30 for any other hour, including 0–5.
            if (Hours >= 6 && Hours < 11) hightBloodPressureTimes = 5;
            else if (Hours >= 11 && Hours < 18) hightBloodPressureTimes = 10;
            else if (Hours >= 18 && Hours < 24) hightBloodPressureTimes = 20;
            else hightBloodPressureTimes = 30;
            // The int cast comes before the division: 10000 steps at hour 8 give 5 + 100 / 2 = 55.
            int lowBloodPressureTimes = hightBloodPressureTimes
                    + (int) Math.sqrt(step) / 2;
            //高血压概率  Math.sqrt(step) / 2的意思是步数越多高血压概率越大
            hightBloodPressureTimes = lowBloodPressureTimes;
            // The sum is capped at 100 before it is sent.
            if (lowBloodPressureTimes > 100) hightBloodPressureTimes = 100;
            callBack.onTimeMeasureStep_Kcal_HeartRate_BloodOxygen(year, month, day, Hours, step, kcal, heart, bloodOxy, status_heart, status_bloodOxy, hightBloodPressureTimes);
        }catch (IndexOutOfBoundsException e){
            Log.i("XEE3",e.getMessage());
        }catch (Exception | Error e){
            Log.i("XEE3",e.getMessage());
        }
    }


    /**
     * 定时储存的睡眠数据
     */
    private void  onTimeMeasureSleep(List<Integer> list) {
        if (list.size() < 6) return;
        // Start and end become times of day in milliseconds: 23 h 30 min gives 82,800,000 +
        // 1,800,000 = 84,600,000.
        long sleepStartTime_hour = list.get(1) * 60 * 60 * 1000L;
        long sleepStartTime_minute = list.get(2) * 60 * 1000L;
        long sleepEndTime_hour = list.get(3) * 60 * 60 * 1000L;
        long sleepEndTime_minute = list.get(4) * 60 * 1000L;
        long sleepStartTime = sleepStartTime_hour + sleepStartTime_minute;
        long sleepEndTime = sleepEndTime_hour + sleepEndTime_minute;
        int sleepStatus = list.get(5);
        callBack.onTimeMeasureSleep(sleepStartTime, sleepEndTime, sleepStatus);
    }

    /**
     * 定时储存的体温与免疫力数据
     */
    private void onTimeMeasureTemperature_Immunity(List<Integer> list) {
        if (list.size() < 13)
            return;
        int year = list.get(6) + 2000;
        year = year > currentYear ? currentYear : year;
        int month = list.get(7);
        int day = list.get(8);
        int Hours = list.get(9);
        int immunity = list.get(10);
        if (immunity > 100) immunity = 100;
        int temp_int = list.get(11);
        int temp_decimal = list.get(12);
        float temperature = Float.valueOf(String.format("%s.%s", temp_int, temp_decimal));
        if (temperature >= 50) temperature = 36.5f;
        callBack.onTimeMeasureTemperature_Immunity(year, month, day, Hours, immunity, temperature);
    }

    /**
     * 手环睡眠数据获取
     */
    private void getSleep(List<Integer> list, byte[] rxbuffer) {
        // Only frames of exactly 14 bytes are decoded; the sleep value is made from the two bytes
        // at offset 12 by BleUtil.byte2Short.
        if (rxbuffer.length == 14) {
            int year = list.get(6) + 2000;
            year = year > currentYear ? currentYear : year;
            int month = list.get(7);
            int day = list.get(8);
            int hour = list.get(9);
            int minute = list.get(10);
            int second = list.get(11);
            int sleep = BleUtil.byte2Short(BleUtil.subBytes(rxbuffer, 12, 2));
            callBack.getSleep(year, month, day, hour, minute, second, sleep);
        }
    }

    /**
     * 查找手机反馈
     */
    private void findPhone(List<Integer> list) {
        if (list.size() < 7)
            return;
        int phoneState = list.get(6);
        callBack.findPhone(phoneState);
    }

    /**
     * 手环获取电池电量
     */
    private void getBattery(List<Integer> list) {
        if (list.size() < 8)
            return;
        // The battery level is read from index 7, not index 6 as in most other replies.
        int battery = list.get(7);
        callBack.getBattery(battery);
    }

    /**
     * 手环获取固件版本号、ublox版本号、芯片ID与平台名
     */
    private void getBandVersionInfo(List<Integer> list, byte[] rxbuffer) {
        if (list.size() < 9 || rxbuffer.length < 11)
            return;
        // Major plus minor over 100: 1 and 5 give 1.05, while 1 and 50 give 1.5.
        float softwareVersion = list.get(6) + (list.get(7) / 100f);
        // When raw bytes 9 and 10 are both zero, the single value at index 8 is used. Otherwise
        // the two bytes go to hex text, spaces are removed, the first hex digit is dropped and the
        // rest goes to BleUtil.hex2Ten.
        int ubloxVersion = (rxbuffer[9] == (byte) 0x00) && (rxbuffer[10] == (byte) 0x00)
                ? list.get(8) :
                BleUtil.hex2Ten(BleUtil.bytesToHexStr(BleUtil.subBytes(rxbuffer, 9, 2))
                        .replace(" ", "").substring(1));
        // Chip and platform fields are optional; -1 is sent for any index the frame does not
        // reach.
        int chipId_2 = list.size() > 15 ? list.get(15) : -1;
        int chipId_3 = list.size() > 16 ? list.get(16) : -1;
        int platformName0 = list.size() > 17 ? list.get(17) : -1;
        int platformName1 = list.size() > 18 ? list.get(18) : -1;
        callBack.getBandVersionInfo(softwareVersion, ubloxVersion, chipId_2, chipId_3, platformName0, platformName1);
    }


    /**
     * 获取品牌，PublishID，硬件版本号
     */
    private void getBandVersionInfo2(List<Integer> list, byte[] rxbuffer) {
        // Needs no minimum length; each missing field is sent as -1.
        int Brand = list.size() > 5 ? list.get(5) : -1;
        int PublishID = list.size() > 6 ? list.get(6) : -1;
        int hardwareVersion = list.size() > 7 ? list.get(7) : -1;
        callBack.getBandVersionInfo2(Brand, PublishID, hardwareVersion);
    }


    /**
     * 挂断电话
     */
    private void hangUpPhone(List<Integer> list) {
        callBack.hangUpPhone();
    }


    /**
     * 控制音乐播放
     */
    private void controlMusic(int state) {
        callBack.controlMusic(state);
    }


}
