/*
 * Builds command packets for a wearable band and posts each one to the default EventBus as a
 * BleEvent holding a tag text and the raw bytes. Whatever subscribes to that event does the
 * sending. Most packets share one frame: 0xAB, a two-byte big-endian length equal to the total
 * size minus three, 0xFF, a command byte, and usually 0x80 before the arguments. Commands that
 * carry text append the encoded content with addBytes, then run handleMessageBytes, which splits
 * anything past 20 bytes into numbered pieces. Screen-image and reply packets use their own
 * headers, and the helpers at the end build tag strings, cut text by bytes and pack phone digits.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Biz;

import android.text.TextUtils;

import com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Model.DateModel;
import com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Model.Event.BleEvent;
import com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Model.WeatherInfo;
import com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Model.WeatherModel;
import com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Util.BleUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/*************************************************************************
 * 命令业务帮助类
 *
 ************************************************************************/
public class BleOrderBiz {
    /**
     * Tag texts go in as the second BleEvent argument to label each order; the helpers at the end
     * also combine the measure tags with numbers.
     */
    public static final String MEASURE_ORDER = "单次与实时测量";
    public static final String ONCEKEYMEASURE_ORDER = "";

    public static final String SYNCDATA_ORDER1 = "下拉同步时间数据1.0";
    public static final String SYNCDATA_ORDER2 = "下拉同步时间数据2.0";
    public static final String SYNCSLEEPDATA_ORDER = "下拉同步睡眠数据";
    public static final String FINDBAND_ORDER = "";
    public static final String SMARTWARNNOCONTENT_ORDER = "设置智能提醒";
    public static final String SMARTWARNNOCONTENT_CARRYCONTENT_ORDER = "";
    public static final String SENDWEATHERINFO_ORDER = "设置天气信息";
    public static final String SENDCONTACTNAME_ORDER = "设置联系人姓名";
    public static final String SENDCONTACTPHONE_ORDER = "";
    public static final String SETUSERINFO_ORDER1 = "设置用户信息1.0";
    public static final String SETUSERINFO_ORDER2 = "设置用户信息2.0";
    public static final String SETTIMESYNC_ORDER = "设置同步时间";
    public static final String SETCLEARDATA_ORDER = "";
    public static final String BOOTLOADERMAC_ORDER = "进入Bootloader第一步：获取Mac";
    public static final String BOOTLOADER0X25_ORDER = "进入Bootloader第二步：发0x25";
    public static final String SETRESETBAND_ORDER = "";
    public static final String GETCLASSICMAC_ORDER = "获取经典蓝牙";
    public static final String UNBIND_ORDER = "解绑3003通话手环";
    public static final String SCREENSAVER_PUSH_1 = "屏保推送头尾";
    public static final String SCREENSAVER_PUSH_2 = "";
    public static final String REPLY_ORDER = "";
    public static final String SEND_STYLE = "";
    public static final String SEND_MESSAGE = "";
    public static final String SETANTILOSTALERT_ORDER = "";
    public static final String SETDISTURBANCEMODEL_ORDER = "";
    public static final String SET12HOURSYSTEM_ORDER = "设置时间制切换";
    public static final String SETSLEEPTIMERANGE_ORDER = "";
    public static final String SETUPHANDLIGHTSCREEN_ORDER = "设置抬手亮屏";
    public static final String SETBANDLANGUAGE_ORDER = "设置中英文切换";
    public static final String SETALERTCLOCK_ORDER = "";
    public static final String SETONTIMEMEASURE_ORDER = "";
    public static final String DrinkWater_ORDER = "";
    public static final String SWITCH_SPEED = "";
    public static final String MEASURING_TEMPERATURE = "";
    public static final String SETSEDENTARINESSWARN_ORDER = "";
    public static final String SETCONTACTNUM_ORDER = "设置联系人个数和谁是SOS";
    public static final String SETSHARKTAKEPHOTO_ORDER = "";

    /**
     * 单次与实时测量
     *
     * @param mType      测量类型
     * @param mTypeValue 总数据
     */
    public static void setOnceOrRealTimeMeasure(int mType, int mTypeValue) {
        // Seven bytes, so the length field is 4; type and value are each cast to one byte, keeping
        // only their low eight bits.
        byte[] mCode = {(byte) 0xAB, (byte) 0x00, (byte) 0x04, (byte) 0xFF, (byte) 0x31, (byte) mType, (byte) mTypeValue};
        // The tag puts the value before the type, e.g. type 1 and value 0 give "0" + MEASURE_ORDER
        // + "1".
        EventBus.getDefault().post(new BleEvent("", getMeasureOrder(mType, mTypeValue), mCode));
    }

    /**
     * 体温测量
     */
    public static void bodyTempMeasure(int tempValue) {
        byte[] mCode = {};
        // The payload is empty; only the tag, built from the number by getMeasureTemperatureOrder,
        // differs between calls.
        EventBus.getDefault().post(new BleEvent("", getMeasureTemperatureOrder(tempValue), mCode));
    }

    /**
     * 一键式测量
     */
    public static void setOnceKeyMeasure(int type) {
        byte[] mCode = {};
        EventBus.getDefault().post(new BleEvent("", getOnceKeyMeasure(type), mCode));
    }

    /**
     * 下拉同步时间数据
     *
     * @param mDate 开始时间
     */
    public static void setSyncData(long mDate) {
        // DateModel splits the millisecond time into calendar fields, which are packed one byte
        // each below.
        DateModel mDateModel = new DateModel(mDate);

        // Twelve bytes with length 9 under command 0x51. The year is sent as an offset from 2000,
        // so 2024 goes out as 24, and a year outside 2000 to 2255 wraps in the byte cast.
        byte[] mCode = {(byte) 0xAB, (byte) 0x00, (byte) 0x09, (byte) 0xFF, (byte) 0x51, (byte) 0x80, (byte) 0x00,
                (byte) (mDateModel.year - 2000), (byte) mDateModel.month,//开始
                (byte) mDateModel.day, (byte) mDateModel.hour, (byte) mDateModel.minute};
        EventBus.getDefault().post(new BleEvent("", SYNCDATA_ORDER1, mCode));
    }

    /**
     * 下拉同步时间数据 2.0，开始与结束均取同一时间
     *
     * @param mDate 时间
     */
    public static void setSyncDataHr(long mDate) {
        // Both models come from the same time, so the start and end fields carry identical values.
        DateModel mStartDate = new DateModel(mDate);
        DateModel mEndDate = new DateModel(mDate);
        // Seventeen bytes with length 0x0E (14), under the same 0x51 command as setSyncData but
        // with an end time after the start time.
        byte[] mCode = {(byte) 0xAB, (byte) 0x00, (byte) 0x0E, (byte) 0xFF, (byte) 0x51, (byte) 0x80, (byte) 0x00,
                (byte) (mStartDate.year - 2000), (byte) mStartDate.month,//开始
                (byte) mStartDate.day, (byte) mStartDate.hour, (byte) mStartDate.minute,//结束
                (byte) (mEndDate.year - 2000), (byte) mEndDate.month,
                (byte) mEndDate.day, (byte) mEndDate.hour, (byte) mEndDate.minute};
        EventBus.getDefault().post(new BleEvent("", SYNCDATA_ORDER2, mCode));
    }

    /**
     * 下拉同步睡眠数据
     *
     * @param mDate 开始时间
     */
    public static void syncSleepData(long mDate) {
        DateModel mDateModel = new DateModel(mDate);

        // Same layout as setSyncData but under command 0x52.
        byte[] mCode = {(byte) 0xAB, (byte) 0x00, (byte) 0x09, (byte) 0xFF, (byte) 0x52, (byte) 0x80, (byte) 0x00,
                (byte) (mDateModel.year - 2000), (byte) mDateModel.month,//开始
                (byte) mDateModel.day, (byte) mDateModel.hour, (byte) mDateModel.minute};
        EventBus.getDefault().post(new BleEvent("", SYNCSLEEPDATA_ORDER, mCode));
    }

    /**
     * 查找手环
     */
    public static void findBand() {
        byte[] mCode = {};
        EventBus.getDefault().post(new BleEvent("", FINDBAND_ORDER, mCode));
    }

    /**
     * 设置智能提醒
     */
    public static void smartWarnNoContent(int mPrivtPosition, int mRemind) {
        // Eight bytes with length 5: command 0x72, then the position and the remind value, with no
        // text.
        byte[] mCode = {(byte) 0xAB, (byte) 0x00, (byte) 0x05, (byte) 0xFF, (byte) 0x72, (byte) 0x80, (byte) mPrivtPosition, (byte) mRemind};
        EventBus.getDefault().post(new BleEvent("", SMARTWARNNOCONTENT_ORDER, mCode));
    }

    /**
     * 设置携带的智能提醒
     */
    public static void setSmartWarnCarryContent(int mPrivtPosition, int type, String content) {
        // A null text sends nothing; an empty text still sends the 8-byte header with length 5.
        if (content == null) return;
        byte[] mCode0;
        byte[] mCode2 = null;

        int mcode1Len = 0;
        if (!TextUtils.isEmpty(content)) {
            // getBytes uses the platform default charset, UTF-8 on Android, so each Chinese
            // character adds three bytes.
            mCode2 = content.getBytes();
            mcode1Len = mCode2.length;
        }
        mCode0 = new byte[8];
        mCode0[0] = (byte) 0xAB;
        // The length counts the five header bytes after the first three plus the text bytes, split
        // big-endian; "hi" gives 7, a 10-byte packet.
        mCode0[1] = (byte) ((mcode1Len + 5) / 256);
        mCode0[2] = (byte) ((mcode1Len + 5) % 256);
        mCode0[3] = (byte) 0xFF;
        mCode0[4] = (byte) 0x72;
        mCode0[5] = (byte) 0x80;
        mCode0[6] = (byte) mPrivtPosition;
        mCode0[7] = (byte) type;
        // When mCode2 is null, addBytes returns mCode0 itself.
        byte[] mCode = addBytes(mCode0, mCode2);//添加内容
        // Packets over 20 bytes are split into numbered pieces; a 10-byte packet passes through
        // unchanged.
        mCode = handleMessageBytes(mCode);
        EventBus.getDefault().post(new BleEvent("", "", mCode));
    }

    /**
     * Builds the same 0x72 text packet as setSmartWarnCarryContent, but a null text is not
     * rejected: TextUtils.isEmpty treats null as empty, so the 8-byte header goes out alone.
     */
    public static void sendMessage(int mPrivtPosition, int type, String content) {
        byte[] mCode2 = null;
        int mcode1Len = 0;
        if (!TextUtils.isEmpty(content)) {
            mCode2 = content.getBytes();
            mcode1Len = mCode2.length;
        }
        byte[] mCode0 = new byte[]{
                (byte) 0xAB, (byte) ((5 + mcode1Len) / 256), (byte) ((5 + mcode1Len) % 256),//长度:5+n
                (byte) 0xFF, (byte) 0x72,//命令:0x72
                (byte) 0x80, (byte) mPrivtPosition, (byte) type};
        byte[] mCode = addBytes(mCode0, mCode2);
        mCode = handleMessageBytes(mCode);//处理
        EventBus.getDefault().post(new BleEvent("", "", mCode));
    }

    /**
     * 设置闹钟
     */
    public static void setAlertClock(int position, int repeat, int time, int minute, int things) {
        // Eleven bytes with length 8 under command 0x73; each argument keeps only its low eight
        // bits.
        byte[] mCode = new byte[]{
                (byte) 0xAB, (byte) 0x00, (byte) 0x08,//长度
                (byte) 0xFF, (byte) 0x73,//命令:0x73
                (byte) 0x80, (byte) position, (byte) repeat, (byte) time,
                (byte) minute, (byte) things};
        EventBus.getDefault().post(new BleEvent("", "", mCode));
    }

    /**
     * 设置用户信息 2.0 16进制
     *
     * @param sex
     * @param unit
     * @param birthday
     * @param height
     * @param weight
     * @param stride
     */
    public static void sendUserInfo(int sex, int unit, long birthday, int height, float weight, int stride) {
        // Thirteen bytes with length 10 under command 0x74; byte 6 is a fixed 0x46 ahead of the
        // profile values.
        byte[] mCode = new byte[13];
        mCode[0] = (byte) 0xAB;
        mCode[1] = (byte) 0x00;
        mCode[2] = (byte) 0x0A;//长度
        mCode[3] = (byte) 0xFF;
        mCode[4] = (byte) 0x74;//命令
        mCode[5] = (byte) 0x80;
        mCode[6] = (byte) 0x46;
        mCode[7] = (byte) BleUtil.getAge(new Date(birthday));//年龄
        mCode[8] = (byte) height;//身高
        // The cast truncates the float weight toward zero, so 70.9 is sent as 70.
        mCode[9] = (byte) weight;//体重
        mCode[10] = (byte) (sex == 1 ? 1 : 0);//性别
        // Integer division drops the remainder, e.g. 75500 becomes 75.
        mCode[11] = (byte) (stride / 1000);//步距
        // Only unit 2 sends 1, and only sex 1 sends 1 above; every other value sends 0.
        mCode[12] = (byte) (unit == 2 ? 1 : 0);//单位
        EventBus.getDefault().post(new BleEvent("", SETUSERINFO_ORDER2, mCode));
    }

    /**
     * 设置勿扰模式
     */
    public static void setDisturbanceModel(int position, int time, int topTime, int bottomTime, int showTime) {
        // Eleven bytes with length 8 under command 0x76.
        byte[] mCode = new byte[]{
                (byte) 0xAB, (byte) 0x00, (byte) 0x08,//长度
                (byte) 0xFF, (byte) 0x76,//命令:0x76
                (byte) 0x80, (byte) position, (byte) time,
                (byte) topTime, (byte) bottomTime, (byte) showTime};
        EventBus.getDefault().post(new BleEvent("", SETDISTURBANCEMODEL_ORDER, mCode));
    }

    /**
     * 设置抬手亮屏
     */
    public static void setUpHandLightScreen(int position) {
        byte[] mCode = {};
        EventBus.getDefault().post(new BleEvent("", SETUPHANDLIGHTSCREEN_ORDER, mCode));
    }

    /*
     * 设置喝水提醒
     */
    public static void setDrinkWater(int position, int time, int stime, int sminute, int event, int purpose) {
        // Twelve bytes with length 9 under command 0x53, carrying six one-byte fields after 0x80.
        byte[] mCode = new byte[]{
                (byte) 0xAB, (byte) 0x00, (byte) 0x09,
                (byte) 0xFF, (byte) 0x53,
                (byte) 0x80, (byte) position, (byte) time,
                (byte) stime, (byte) sminute, (byte) event, (byte) purpose};
        EventBus.getDefault().post(new BleEvent("", DrinkWater_ORDER, mCode));
    }

    /**
     * 设置定时测量
     */
    public static void setOnTimeMeasure(int position) {
        byte[] mCode = {};
        EventBus.getDefault().post(new BleEvent("", SETONTIMEMEASURE_ORDER, mCode));
    }

    /**
     * 设置摇一摇拍照
     */
    public static void setSharkTakePhoto(int position) {
        byte[] mCode = {};
        EventBus.getDefault().post(new BleEvent("", SETSHARKTAKEPHOTO_ORDER, mCode));
    }

    /**
     * 设置防丢提醒
     */
    public static void setAntiLostAlert(int position) {
        byte[] mCode = {};
        EventBus.getDefault().post(new BleEvent("", SETANTILOSTALERT_ORDER, mCode));
    }

    /**
     * 设置中英文切换
     */
    public static void setBandLanguage(int position) {
        byte[] mCode = {};
        EventBus.getDefault().post(new BleEvent("", SETBANDLANGUAGE_ORDER, mCode));
    }

    /**
     * 设置睡眠时间段
     */
    public static void setSleepTimeRange(int position, int showtime, int starttime1, int endtime1, int endtime2) {
        // Eleven bytes with length 8 under command 0x7F.
        byte[] mCode = new byte[]{
                (byte) 0xAB, (byte) 0x00, (byte) 0x08,
                (byte) 0xFF, (byte) 0x7F,//命令:0x7F
                (byte) 0x80, (byte) position, (byte) showtime,
                (byte) starttime1, (byte) endtime1, (byte) endtime2};
        EventBus.getDefault().post(new BleEvent("", SETSLEEPTIMERANGE_ORDER, mCode));
    }

    /**
     * 设置时间制切换  16进制
     */
    public static void set12HourSystem(int timeType) {
        byte[] mCode = new byte[]{};
        EventBus.getDefault().post(new BleEvent("", SET12HOURSYSTEM_ORDER, mCode));
    }

    /**
     * 设置天气信息
     */
    public static void sendWeatherInfo(WeatherInfo mWeatherInfo) {
        // A null info sends nothing; otherwise an empty payload is posted under the weather tag.
        if (mWeatherInfo == null) {
            return;
        }
        byte[] mCode = new byte[]{};
        EventBus.getDefault().post(new BleEvent("", SENDWEATHERINFO_ORDER, mCode));
    }

    /**
     * 设置天气信息
     */
    public static void sendWeatherInfo(List<WeatherModel> mWeatherInfoList) {
        // Twenty bytes with length 17 under command 0x7E. Each weather entry takes two bytes
        // starting at index 6, so the buffer holds at most seven entries, and unused slots stay
        // zero.
        byte[] mCode = new byte[20];
        mCode[0] = (byte) 0xAB;
        mCode[1] = (byte) 0x00;
        mCode[2] = (byte) 0x11;//长度17
        mCode[3] = (byte) 0xFF;
        mCode[4] = (byte) 0x7E;//命令
        mCode[5] = (byte) 0x80;

        // An eighth entry would index past byte 19 and throw ArrayIndexOutOfBoundsException.
        for (int mIndex = 0; mIndex < mWeatherInfoList.size(); mIndex++) {

            WeatherModel mWeatherModel = mWeatherInfoList.get(mIndex);
            int mTemperature = mWeatherModel.getTemperature();//数值取绝对值
            int mWeatherCode = mWeatherModel.getCode();
            // 天气码后接一位符号位：0 为正温度，1 为零或负温度，按16进制解析
            String p;
            if (mTemperature > 0) {
                // The decimal code text becomes the high hex digit: code 3 at 25 degrees gives
                // "30", parsed as 0x30.
                p = mWeatherCode + "0";
            } else {
                p = mWeatherCode + "1";
            }
            // Only codes 0 to 9 keep their value. Code 10 gives "100" or "101", which parses above
            // 255, and the byte cast keeps only the low eight bits.
            mCode[6 + mIndex * 2] = (byte) Integer.parseInt(p, 16);
            // Only the magnitude is sent, since the sign sits in the low nibble of the previous
            // byte; -5 becomes 5.
            mCode[7 + mIndex * 2] = (byte) Math.abs(mTemperature);
        }
        EventBus.getDefault().post(new BleEvent("", SENDWEATHERINFO_ORDER, mCode));
    }

    /**
     * 设置同步时间(面板设置时间)
     */

    public static void setTimeSync() {
        DateModel mDateModel = new DateModel(System.currentTimeMillis());
        // Fourteen bytes with length 11 under command 0x93. Unlike the sync requests, the full
        // year goes as two big-endian bytes, so 2024 becomes 0x07, 0xE8, followed by month through
        // second.
        byte[] mCode = new byte[14];
        mCode[0] = (byte) 0xAB;
        mCode[1] = (byte) 0x00;
        mCode[2] = (byte) 0x0B;//长度
        mCode[3] = (byte) 0xFF;
        mCode[4] = (byte) 0x93;//命令
        mCode[5] = (byte) 0x80;
        mCode[6] = (byte) 0x00;
        mCode[7] = (byte) (mDateModel.year >> 8 & 0xFF);
        mCode[8] = (byte) (mDateModel.year & 0xFF);
        mCode[9] = (byte) (mDateModel.month & 0xFF);
        mCode[10] = (byte) (mDateModel.day & 0xFF);
        mCode[11] = (byte) (mDateModel.hour & 0xFF);
        mCode[12] = (byte) (mDateModel.minute & 0xFF);
        mCode[13] = (byte) (mDateModel.second & 0xFF);
        EventBus.getDefault().post(new BleEvent("", SETTIMESYNC_ORDER, mCode));
    }

    /**
     * 设置清除历史数据
     */
    public static void setClearData() {
        byte[] mCode = new byte[]{
        };
        EventBus.getDefault().post(new BleEvent("", SETCLEARDATA_ORDER, mCode));
    }

    //bootloader 相关
    public static void bootloaderMac() {

        // Both bootloader steps post only their tag with an empty payload; the tag texts mark MAC
        // retrieval as the first step and the 0x25 send as the second.
        EventBus.getDefault().post(new BleEvent("", BOOTLOADERMAC_ORDER, new byte[]{}));
    }

    public static void bootloader() {

        EventBus.getDefault().post(new BleEvent("", BOOTLOADER0X25_ORDER, new byte[]{}));
    }

    public static void setResetBand() {
        byte[] mCode = new byte[]{
        };
        EventBus.getDefault().post(new BleEvent("", SETRESETBAND_ORDER, mCode));
    }

    public static void setSedentarinessWarn(int position, int timerang, int starth, int startm, int endh, int endm) {
        // Twelve bytes with length 9 under command 0x75: a position, a range value, then start and
        // end hour and minute.
        byte[] mCode = new byte[]{
                (byte) 0xAB, (byte) 0x00, (byte) 0x09,
                (byte) 0xFF, (byte) 0x75,//命令:0x75
                (byte) 0x80, (byte) position, (byte) timerang,
                (byte) starth, (byte) startm, (byte) endh, (byte) endm};
        EventBus.getDefault().post(new BleEvent("", SETSEDENTARINESSWARN_ORDER, mCode));
    }

    /**
     * 获取经典蓝牙
     */
    public static void getClassicMac() {
        byte[] mCode = new byte[]{};
        EventBus.getDefault().post(new BleEvent("", GETCLASSICMAC_ORDER, mCode));
    }

    public static void unbind() {
        byte[] mCode = new byte[]{};
        EventBus.getDefault().post(new BleEvent("", UNBIND_ORDER, mCode));
    }

    /**
     * 设置快慢速
     *
     * @param mPriorty Bluetooth Priorty
     */
    public static void switchSpeed(int mPriorty) {
        byte[] mCode = new byte[]{};
        EventBus.getDefault().post(new BleEvent("", SWITCH_SPEED, mCode));
    }

    public static void startSendPic(int mWidth, int mHeight, int mContentLen, int mSoundOpen) {
        // The screen-image start packet has its own 0xAD header and no length field. Width, height
        // and content length go as two big-endian bytes each, so values above 65535 lose their
        // high bits.
        byte[] mCode = new byte[]{
                (byte) 0xad,
                (byte) (mWidth / 256), (byte) (mWidth % 256),//宽
                (byte) (mHeight / 256), (byte) (mHeight % 256),//高
                (byte) (mContentLen / 256), (byte) (mContentLen % 256),//内容长
                (byte) mSoundOpen//声音开关
        };
        EventBus.getDefault().post(new BleEvent("", SCREENSAVER_PUSH_1, mCode));
    }

    public static byte[] getImageContent(int mIndex, byte[] mBytes) {
        // Each image piece starts with 0xAE, then a one-byte length of content plus 2 that wraps
        // past 253 content bytes, then the piece index as two big-endian bytes.
        byte[] mSrc = new byte[]{
                (byte) 0xAE,    //发送头
                (byte) (mBytes.length + 2),//长度 内容的长度+2
                (byte) (mIndex / 256), (byte) (mIndex % 256),//序号
        };
        return BleUtil.addBytes(mSrc, mBytes);
    }

    public static void sendImageContent(byte[] mBytes) {
        // Posts the given bytes unchanged, without passing them through handleMessageBytes.
        EventBus.getDefault().post(new BleEvent("", "", mBytes));
    }

    public static void sendStyle(int style, int mNumSize, int mNumColor, int mFontSize, int FontColor) {
        // Ten bytes with length 7 under command 0x9C; unlike most frames there is no 0x80 byte, so
        // the style follows the command directly.
        byte[] mCode = new byte[]{
                (byte) 0xAB, (byte) 0x00,
                (byte) 7,//长度
                (byte) 0xFF, (byte) 0x9C,//命令:0x9C
                (byte) style, //样式
                (byte) mNumSize, (byte) mNumColor,//字号字色
                (byte) mFontSize, (byte) FontColor//字号字色
        };
        EventBus.getDefault().post(new BleEvent("", SEND_STYLE, mCode));
    }

    /**
     * 回复消息
     *
     * @param reply 消息reply
     */
    public static void reply(int reply) {
        // Three bytes with its own 0xE0 header and no length field: the reply value, then a fixed
        // 0x01.
        byte[] mCode = new byte[]{
                (byte) 0xE0,
                (byte) reply,
                (byte) 0x01
        };
        EventBus.getDefault().post(new BleEvent("", REPLY_ORDER, mCode));
    }

    /**
     * 设置联系人个数和谁是SOS
     */
    public static void setContactNum(int mType, int mContactCount) {
        // Eight bytes with length 5 under command 0xA5.
        byte[] mCode = new byte[]{(byte) 0xAB, (byte) 0x00, (byte) 0x05, (byte) 0xFF, (byte) 0xA5, (byte) 0x80, (byte) mType, (byte) mContactCount};
        EventBus.getDefault().post(new BleEvent("", SETCONTACTNUM_ORDER, mCode));
    }

    /**
     * 设置联系人姓名
     */
    public static void sendContactName(int mPosition, String mContactName) {
        if (mContactName == null) return;
        //最多截取21个字节
        mContactName = cut(mContactName, 21);
        byte[] mCode0;
        byte[] mCode2 = null;
        int mcode2Len = 0;

        // cut keeps whole characters, so a name that would split mid-character ends just before
        // that character.
        if (!TextUtils.isEmpty(mContactName)) {
            mCode2 = mContactName.getBytes();
            mcode2Len = mCode2.length;
        }

        mCode0 = new byte[6];
        mCode0[0] = (byte) 0xAB;
        // The header has three bytes after the first three, so the length is 3 plus the name
        // bytes. A full 21-byte name gives 24 and a 27-byte packet, which handleMessageBytes turns
        // into 28 bytes: the first 20, then sequence byte 0 and the last 7.
        mCode0[1] = (byte) ((mcode2Len + 3) / 256);
        mCode0[2] = (byte) ((mcode2Len + 3) % 256);
        mCode0[3] = (byte) 0xFF;
        mCode0[4] = (byte) 0xA2;
        mCode0[5] = (byte) mPosition;
        byte[] mCode = addBytes(mCode0, mCode2);//添加内容
        mCode = handleMessageBytes(mCode);
        EventBus.getDefault().post(new BleEvent("", SENDCONTACTNAME_ORDER, mCode));
    }

    /**
     * 设置联系人电话
     */
    public static void sendContactPhone(int position, String con_phone) {
        if (con_phone == null) return;
        byte[] mCode2;
        int mcode2Len = 0;
        // Everything except digits and plus signs is dropped, e.g. "+86 138-00" becomes
        // "+8613800".
        con_phone = con_phone.replaceAll("[^0-9+]", "");
        if (con_phone.contains("+")) {
            con_phone.replace("+", "");
            if ((con_phone.length() % 2) == 0) {//偶数个
                mcode2Len = con_phone.length() / 2;
                mCode2 = new byte[mcode2Len];
                for (int mIndex = 0; mIndex < mcode2Len; mIndex++) {
                    mCode2[mIndex] = (byte) string2Int(con_phone.substring(mIndex * 2, mIndex * 2 + 2));
                }
            } else {//奇数个
                mcode2Len = con_phone.length() / 2 + 1;
                mCode2 = new byte[mcode2Len];
                for (int mIndex = 0; mIndex < mcode2Len; mIndex++) {
                    String p;
                    if (mIndex < mcode2Len - 1) {
                        p = con_phone.substring(mIndex * 2, mIndex * 2 + 2);
                    } else {
                        p = con_phone.substring(mIndex * 2, mIndex * 2 + 1);
                    }
                    mCode2[mIndex] = (byte) string2Int(p);
                }
            }
        } else {
            // string2Int packs the digits two per byte, first digit in the low nibble. "13800" has
            // odd length 5, giving 0x31, 0x08 and a last byte 0x00 from the lone "0".
            if ((con_phone.length() % 2) == 0) {//偶数个
                mcode2Len = con_phone.length() / 2;
                mCode2 = new byte[mcode2Len];
                for (int mIndex = 0; mIndex < mcode2Len; mIndex++) {
                    mCode2[mIndex] = (byte) string2Int(con_phone.substring(mIndex * 2, mIndex * 2 + 2));
                }
            } else {//奇数个
                mcode2Len = con_phone.length() / 2 + 1;
                mCode2 = new byte[mcode2Len];
                for (int mIndex = 0; mIndex < mcode2Len; mIndex++) {
                    String p;
                    if (mIndex < mcode2Len - 1) {
                        p = con_phone.substring(mIndex * 2, mIndex * 2 + 2);
                    } else {
                        p = con_phone.substring(mIndex * 2, mIndex * 2 + 1);
                    }
                    mCode2[mIndex] = (byte) string2Int(p);
                }
            }
        }
        //添加头
        byte[] mCode = new byte[]{
                (byte) 0xAB, (byte) ((mcode2Len + 4) / 256), (byte) ((mcode2Len + 4) % 256),//长度:4+n
                (byte) 0xFF, (byte) 0xA3,//命令:0xA3
                (byte) position, (byte) con_phone.length()};
        mCode = addBytes(mCode, mCode2);//添加内容
        // Unlike the name and text commands, this packet does not pass through handleMessageBytes.
        EventBus.getDefault().post(new BleEvent("", SENDCONTACTPHONE_ORDER, mCode));
    }

    /***********************************工具类*********************************************/
    //按UTF-8字节长度截取字符串，不截断多字节字符
    public static String cut(String value, int len) {
        // getBytes uses the platform default charset, UTF-8 on Android, which the lead-byte tests
        // below assume.
        byte[] bytes = value.getBytes();
        // Capping len at the byte count keeps every read inside the array.
        if (bytes.length < len) {
            len = bytes.length;
        }
        int i = 0;  // 当前的字节位置
        int n = 0;  // 要截取的字符数
        // Each pass reads a lead byte and skips its whole sequence, and n counts chars only for
        // sequences that end within len. For "ab中" with len 4, the loop stops at i 5 and returns
        // "ab".
        while (i < len) {
            byte b = bytes[i];
            int charCount = 1;
            if ((b & 0x80) == 0) {
                i++;
            } else if ((b & 0xE0) == 0xC0) { //110x xxxx 两个字节
                i += 2;
            } else if ((b & 0xF0) == 0xE0) {  //1110 xxxx 三个字节
                i += 3;
            } else {         // 1111 0xxx 四个字节，对应两个char
                i += 4;
                // A four-byte sequence is a supplementary character, which Java stores as a
                // surrogate pair, hence two chars.
                charCount = 2;
            }
            if (i <= len) {
                n += charCount;
            }
        }
        // n counts UTF-16 chars, which matches the indices substring expects.
        return value.substring(0, n);
    }

    /**
     * 数组合并
     */
    public static byte[] addBytes(byte[] data1, byte[] data2) {
        // Returns data1 itself, not a copy, when there is nothing to append.
        if (data2 == null || data2.length == 0) {
            return data1;
        }
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

    /**
     * 处理消息内容：超过20字节的部分按19字节分包，每包前加序号
     *
     * @param value 命令
     * @return 分包后的数据
     */
    public static byte[] handleMessageBytes(byte[] value) {
        //如果不是ab直接发出去了 这里是特殊命令不处理
        if (bytesToArrayList(value).get(0) != 0xAB) return value;
        // bytesToArrayList gives unsigned values, which lets the first-byte test above match 0xAB;
        // a packet of 20 bytes or fewer is returned as is.
        if (!(value.length > 20)) return value;
        // The first 20 bytes go out unchanged; the rest, mCode2, is cut into 19-byte pieces.
        byte[] mCode1 = new byte[20];
        System.arraycopy(value, 0, mCode1, 0, 20);
        byte[] mCode2 = new byte[value.length - 20];
        System.arraycopy(value, 20, mCode2, 0, value.length - 20);
        ArrayList mMessageList = new ArrayList();
        // The loop runs length/19 + 1 times: full pieces first, then one piece of length%19 bytes,
        // which is empty when 19 divides the length evenly.
        for (int mWIndex = 0; mWIndex < mCode2.length / 19 + 1; mWIndex++) {
            byte[] mList = new byte[19];
            byte[] mList19 = new byte[mCode2.length % 19];
            if (mWIndex < mCode2.length / 19) {
                System.arraycopy(mCode2, 0 + mWIndex * 19, mList, 0, 19);
                mMessageList.add(mList);
            } else {
                System.arraycopy(mCode2, 0 + mWIndex * 19, mList19, 0, mCode2.length % 19);
                mMessageList.add(mList19);
            }
        }
        ArrayList mSendDataList = new ArrayList();
        for (int mSendIndex = 0; mSendIndex < mMessageList.size(); mSendIndex++) {
            // Each piece gets a leading sequence byte counting from 0, which makes full pieces 20
            // bytes.
            byte[] addBytes = addBytes(new byte[]{(byte) mSendIndex}, (byte[]) mMessageList.get(mSendIndex));
            mSendDataList.add(addBytes);
        }

        // The size is the 20-byte head, 20 per full piece, and the remainder plus its sequence
        // byte. For 45 input bytes, 25 are left: one full piece and 6 over, so 20 + 20 + 6 + 1 =
        // 47.
        int mSizeAll = 20 + mCode2.length / 19 * 20 + mCode2.length % 19 + 1;
        byte[] mSendAll = new byte[mSizeAll];
        System.arraycopy(mCode1, 0, mSendAll, 0, 20);

        for (int mMIndex = 0; mMIndex < mSendDataList.size(); mMIndex++) {
            if (mMIndex < mSendDataList.size() - 1) {
                // Piece k lands at offset (k+1)*20, so in the 47-byte example the pieces start at
                // 20 and 40.
                System.arraycopy(mSendDataList.get(mMIndex), 0, mSendAll, (mMIndex + 1) * 20, 20);
            } else {
                System.arraycopy(mSendDataList.get(mMIndex), 0, mSendAll, (mMIndex + 1) * 20, mCode2.length % 19 + 1);
            }
        }

        return mSendAll;
    }

    public static List<Integer> bytesToArrayList(byte[] messageValue) {
        List<Integer> mList = new ArrayList<>();
        for (int mWBLenth = 0; mWBLenth < messageValue.length; mWBLenth++) {
            // Masking with 0xFF turns signed bytes into 0 to 255, so 0xAB reads as 171 rather than
            // -85.
            mList.add(Integer.valueOf(messageValue[mWBLenth] & 0xFF));
        }
        return mList;
    }

    /**
     * Packs up to two characters into one byte, shifting the character at index i into nibble i.
     * "12" gives 1 + (2 << 4) = 0x21, "5" gives 5, and "+" counts as 10; any other non-digit makes
     * Integer.parseInt throw NumberFormatException.
     */
    private static int string2Int(String s) {
        int result = 0;
        int length = s.length();
        int b;
        for (int mIndex = 0; mIndex < length; mIndex++) {
            String p = s.substring(mIndex, mIndex + 1);
            if (p.equals("+")) {
                b = 10;
            } else {
                b = Integer.parseInt(p);
            }
            result = result + (b << mIndex * 4);
        }
        return result;
    }

    public static String getMeasureOrder(int mType, int mTypeValue) {
        // The value comes first, then the tag text, then the type.
        return mTypeValue + MEASURE_ORDER + mType;
    }

    public static String getMeasureTemperatureOrder(int mTypeValue) {
        // The number converted to text, followed by MEASURING_TEMPERATURE.
        return mTypeValue + MEASURING_TEMPERATURE;
    }

    public static String getOnceKeyMeasure(int type) {
        // The type converted to text, followed by ONCEKEYMEASURE_ORDER.
        return type + ONCEKEYMEASURE_ORDER;
    }
}
