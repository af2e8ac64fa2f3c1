package com.veepoo.protocol;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.veepoo.protocol.listener.base.IABleConnectStatusListener;
import com.veepoo.protocol.listener.base.IABluetoothStateListener;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import com.veepoo.protocol.listener.base.IConnectResponse;
import com.veepoo.protocol.listener.base.INotifyResponse;
import com.veepoo.protocol.listener.data.IBatteryDataListener;
import com.veepoo.protocol.listener.data.ICustomSettingDataListener;
import com.veepoo.protocol.listener.data.IDeviceControlPhoneModelState;
import com.veepoo.protocol.listener.data.IDeviceFuctionDataListener;
import com.veepoo.protocol.listener.data.IFindPhonelistener;
import com.veepoo.protocol.listener.data.ILanguageDataListener;
import com.veepoo.protocol.listener.data.ILongSeatDataListener;
import com.veepoo.protocol.listener.data.IOriginDataListener;
import com.veepoo.protocol.listener.data.IPersonInfoDataListener;
import com.veepoo.protocol.listener.data.IPwdDataListener;
import com.veepoo.protocol.listener.data.ISleepDataListener;
import com.veepoo.protocol.listener.data.ISocialMsgDataListener;
import com.veepoo.protocol.listener.data.ISportDataListener;
import com.veepoo.protocol.listener.data.ISportModelOriginListener;
import com.veepoo.protocol.model.datas.BatteryData;
import com.veepoo.protocol.model.datas.FunctionDeviceSupportData;
import com.veepoo.protocol.model.datas.FunctionSocailMsgData;
import com.veepoo.protocol.model.datas.HalfHourRateData;
import com.veepoo.protocol.model.datas.LanguageData;
import com.veepoo.protocol.model.datas.LongSeatData;
import com.veepoo.protocol.model.datas.OriginData;
import com.veepoo.protocol.model.datas.OriginHalfHourData;
import com.veepoo.protocol.model.datas.PersonInfoData;
import com.veepoo.protocol.model.datas.PwdData;
import com.veepoo.protocol.model.datas.SleepData;
import com.veepoo.protocol.model.datas.SportData;
import com.veepoo.protocol.model.datas.SportModelOriginHeadData;
import com.veepoo.protocol.model.datas.TimeData;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.enums.ELanguage;
import com.veepoo.protocol.model.enums.EOprateStauts;
import com.veepoo.protocol.model.settings.ContentSocailSetting;
import com.veepoo.protocol.model.settings.CustomSettingData;
import com.veepoo.protocol.model.settings.LongSeatSetting;
import com.veepoo.protocol.util.VPLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import standin.StandInWatch;

/**
 * Stand-in for the Veepoo SDK (not served by any registry): the operations the app calls, over the
 * stand-in watch (standin.StandInWatch). A scan reports the watches in range; connectDevice connects
 * one; each read and setting is a read or write on the connected watch. Every answer comes on the
 * main thread after the call returns; with no watch connected a write answers a non-zero code and
 * nothing else. The watch's find-phone, music and reject-call events reach the listeners set here.
 */
public class VPOperateManager {
    /** What the phone writes to the watch, by key. */
    public static final String SOCIAL_MSG = "social_msg";
    public static final String LANGUAGE = "language";
    public static final String USER_INFO = "user_info";
    public static final String LONG_SIT = "long_sit";
    /** Kind of the message that ends a call on the watch. */
    public static final String END_CALL = "END_CALL";

    private static final int FAILED = -1;
    private static final int STATUS_CONNECTED = 16;
    private static final int STATUS_DISCONNECTED = 32;
    private static VPOperateManager sInstance;

    private final Context context;
    private final List<IABluetoothStateListener> bluetoothStateListeners = new CopyOnWriteArrayList<>();
    private final Map<String, CopyOnWriteArrayList<IABleConnectStatusListener>> connectStatusListeners = new ConcurrentHashMap<>();
    private volatile StandInWatch watch;
    private volatile boolean scanning;
    private volatile IDeviceControlPhoneModelState deviceControl;
    private volatile IFindPhonelistener findPhone;

    private VPOperateManager(Context context) {
        this.context = context;
    }

    /** One manager per application. */
    public static synchronized VPOperateManager getMangerInstance(Context context) {
        if (sInstance == null || sInstance.context != context.getApplicationContext()) {
            sInstance = new VPOperateManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public void registerBluetoothStateListener(IABluetoothStateListener listener) {
        if (bluetoothStateListeners.isEmpty()) {
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                        for (IABluetoothStateListener l : bluetoothStateListeners) {
                            l.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                        }
                    }
                }
            }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        bluetoothStateListeners.add(listener);
    }

    /** Reports each watch in range, then the end of the scan (canceled when stopScanDevice came first). */
    public void startScanDevice(SearchResponse response) {
        scanning = true;
        StandInWatch.later(() -> {
            response.onSearchStarted();
            for (StandInWatch w : StandInWatch.inRange()) {
                if (scanning) {
                    response.onDeviceFounded(new SearchResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(w.mac), w.rssi, w.name));
                }
            }
            if (scanning) {
                scanning = false;
                response.onSearchStopped();
            } else {
                response.onSearchCanceled();
            }
        });
    }

    public void stopScanDevice() {
        scanning = false;
    }

    /** connectState(0) then notifyState(0), then status 16 to the MAC's listeners; a watch out of range or refusing gives a non-zero code. */
    public void connectDevice(String mac, String name, IConnectResponse connectResponse, INotifyResponse notifyResponse) {
        VPLogger.log("connectDevice " + mac + " " + name);
        StandInWatch.later(() -> {
            StandInWatch w = StandInWatch.find(mac);
            if (w == null || !w.connect(new WatchListener(mac))) {
                connectResponse.connectState(FAILED, null, false);
                return;
            }
            watch = w;
            connectResponse.connectState(0, new BleGattProfile(), false);
            notifyResponse.notifyState(0);
            StandInWatch.later(() -> connectStatusChanged(mac, STATUS_CONNECTED));
        });
    }

    public void registerConnectStatusListener(String mac, IABleConnectStatusListener listener) {
        connectStatusListeners.computeIfAbsent(mac, k -> new CopyOnWriteArrayList<>()).addIfAbsent(listener);
    }

    /** The phone drops the link: status 32 to the MAC's listeners, as on a loss. */
    public void disconnectWatch(IBleWriteResponse response) {
        send(response, w -> {
            w.disconnect();
            connectStatusChanged(w.mac, STATUS_DISCONNECTED);
        });
    }

    public void confirmDevicePwd(IBleWriteResponse response, IPwdDataListener pwdListener, IDeviceFuctionDataListener functionListener,
                                 ISocialMsgDataListener socialMsgListener, ICustomSettingDataListener customSettingListener, String pwd, boolean is24Hour) {
        send(response, w -> {
            // Any password is taken: the stub echoes it back in PwdData without asking the watch.
            // The SDK sends the password to the watch, which can reject it.
            pwdListener.onPwdDataChange(new PwdData(pwd));
            // An empty FunctionDeviceSupportData and a default CustomSettingData stand in for what
            // the SDK builds from the watch's reply.
            functionListener.onFunctionSupportDataChange(new FunctionDeviceSupportData());
            socialMsgListener.onSocialMsgSupportDataChange(socialMsg(w));
            customSettingListener.OnSettingDataChange(new CustomSettingData());
        });
    }

    public void readBattery(IBleWriteResponse response, IBatteryDataListener listener) {
        send(response, w -> listener.onDataChange(new BatteryData(w.battery)));
    }

    /** Today's steps, kcal and distance (km). */
    public void readSportStep(IBleWriteResponse response, ISportDataListener listener) {
        send(response, w -> {
            StandInWatch.Day day = w.daysAgo(0);
            listener.onSportDataChange(new SportData(day.steps, day.kcal, day.distance / 1000.0));
        });
    }

    /** The heart rates of the day `day` days ago: a five-minute record per sample, their half-hour averages with the day's steps, then the end. */
    public void readOriginDataSingleDay(IBleWriteResponse response, IOriginDataListener listener, int day, int position, int watchDays) {
        send(response, w -> {
            StandInWatch.Day d = w.daysAgo(day);
            listener.onReadOriginProgressDetail(day, d.date, 1, 1);
            Map<Integer, int[]> halfHours = new TreeMap<>();
            for (StandInWatch.Sample sample : d.heartRates) {
                // Each five-minute record carries only the date, not the sample's heart rate or
                // steps as the SDK's OriginData does. The values reach the listener only as the
                // half-hour averages below.
                listener.onOringinFiveMinuteDataChange(new OriginData(d.date));
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(sample.time);
                int[] sumCount = halfHours.computeIfAbsent(c.get(Calendar.HOUR_OF_DAY) * 2 + c.get(Calendar.MINUTE) / 30, k -> new int[2]);
                sumCount[0] += sample.value;
                sumCount[1]++;
            }
            List<HalfHourRateData> rates = new ArrayList<>();
            for (int[] sumCount : halfHours.values()) {
                rates.add(new HalfHourRateData(d.date, sumCount[0] / sumCount[1]));
            }
            listener.onOringinHalfHourDataChange(new OriginHalfHourData(rates, d.steps));
            listener.onReadOriginProgress(1f);
            listener.onReadOriginComplete();
        });
    }

    /** The sleep that ended on the day `day` days ago (if any), then the end. */
    public void readSleepDataFromDay(IBleWriteResponse response, ISleepDataListener listener, int day, int watchDays) {
        send(response, w -> {
            StandInWatch.Day d = w.daysAgo(day);
            listener.onSleepProgressDetail(d.date, 1);
            if (d.deepSleepMinutes + d.lightSleepMinutes > 0) {
                listener.onSleepDataChange(new SleepData(d.date, d.deepSleepMinutes, d.lightSleepMinutes));
            }
            listener.onSleepProgress(1f);
            listener.onReadSleepComplete();
        });
    }

    /** Every sport session the watch holds, oldest day first, then the end. */
    public void readSportModelOrigin(IBleWriteResponse response, ISportModelOriginListener listener) {
        send(response, w -> {
            for (StandInWatch.Day d : w.days()) {
                for (StandInWatch.Sport s : d.sports) {
                    listener.onReadOriginProgressDetail(0, d.date, d.sports.size(), d.sports.indexOf(s));
                    listener.onHeadChangeListListener(new SportModelOriginHeadData(new TimeData(s.start), new TimeData(s.end),
                            s.distance / 1000.0, s.kcal, (int) ((s.end - s.start) / 1000), s.steps, s.type));
                }
            }
            listener.onReadOriginProgress(1f);
            listener.onReadOriginComplete();
        });
    }

    public void readSocialMsg(IBleWriteResponse response, ISocialMsgDataListener listener) {
        send(response, w -> listener.onSocialMsgSupportDataChange(socialMsg(w)));
    }

    /** Writes the message-switch table; the listener gets the table the watch now holds. */
    public void settingSocialMsg(IBleWriteResponse response, ISocialMsgDataListener listener, FunctionSocailMsgData data) {
        Map<String, EFunctionStatus> table = new TreeMap<>(data.apps);
        send(response, w -> {
            w.write(SOCIAL_MSG, table);
            listener.onSocialMsgSupportDataChange(socialMsg(w));
        });
    }

    /** A message, SMS or call reaches the watch as {kind, texts...}, the kind being the ESocailMsg name. */
    public void sendSocialMsgContent(IBleWriteResponse response, ContentSocailSetting content) {
        send(response, w -> w.receiveMessage(content.type.name(), content.texts));
    }

    /** The call shown on the watch has ended. */
    public void offhookOrIdlePhone(IBleWriteResponse response) {
        send(response, w -> w.receiveMessage(END_CALL));
    }

    public void settingDeviceLanguage(IBleWriteResponse response, ILanguageDataListener listener, ELanguage language) {
        send(response, w -> {
            w.write(LANGUAGE, language.name());
            listener.onLanguageDataChange(new LanguageData(language));
        });
    }

    public void syncPersonInfo(IBleWriteResponse response, IPersonInfoDataListener listener, PersonInfoData personInfo) {
        send(response, w -> {
            w.write(USER_INFO, personInfo);
            listener.OnPersoninfoDataChange(EOprateStauts.SUCCESS);
        });
    }

    /** The long-sit reminder the watch holds, or null when it holds none. */
    public void readLongSeat(IBleWriteResponse response, ILongSeatDataListener listener) {
        send(response, w -> {
            LongSeatSetting setting = (LongSeatSetting) w.read(LONG_SIT);
            listener.onLongSeatDataChange(setting == null ? null : new LongSeatData(setting));
        });
    }

    public void settingLongSeat(IBleWriteResponse response, LongSeatSetting setting, ILongSeatDataListener listener) {
        send(response, w -> {
            w.write(LONG_SIT, setting);
            listener.onLongSeatDataChange(new LongSeatData(setting));
        });
    }

    public void settingDeviceControlPhone(IDeviceControlPhoneModelState listener) {
        deviceControl = listener;
    }

    public void settingFindPhoneListener(IFindPhonelistener listener) {
        findPhone = listener;
    }

    @SuppressWarnings("unchecked")
    private static FunctionSocailMsgData socialMsg(StandInWatch w) {
        Map<String, EFunctionStatus> table = (Map<String, EFunctionStatus>) w.read(SOCIAL_MSG);
        return table == null ? new FunctionSocailMsgData() : new FunctionSocailMsgData(table);
    }

    /** Answers the write on the main thread after the call returns: 0 and the watch's answer, or a failure code when no watch is connected. */
    private void send(IBleWriteResponse response, Consumer<StandInWatch> answer) {
        StandInWatch.later(() -> {
            StandInWatch w = watch;
            boolean connected = w != null && w.isConnected();
            response.onResponse(connected ? 0 : FAILED);
            if (connected) {
                answer.accept(w);
            }
        });
    }

    private void connectStatusChanged(String mac, int status) {
        List<IABleConnectStatusListener> listeners = connectStatusListeners.get(mac);
        if (listeners != null) {
            for (IABleConnectStatusListener l : listeners) {
                l.onConnectStatusChanged(mac, status);
            }
        }
    }

    /** What the connected watch tells the phone. */
    private class WatchListener implements StandInWatch.Listener {
        private final String mac;

        WatchListener(String mac) {
            this.mac = mac;
        }

        @Override
        public void onDisconnected() {
            connectStatusChanged(mac, STATUS_DISCONNECTED);
        }

        @Override
        public void onEvent(String event, int... values) {
            IFindPhonelistener find = findPhone;
            IDeviceControlPhoneModelState control = deviceControl;
            if (StandInWatch.FIND_PHONE.equals(event) && find != null) {
                find.findPhone();
            } else if (control == null) {
                VPLogger.log("no phone control listener for " + event);
            } else if (StandInWatch.MUSIC_NEXT.equals(event)) {
                control.nextMusic();
            } else if (StandInWatch.MUSIC_PREVIOUS.equals(event)) {
                control.previousMusic();
            } else if (StandInWatch.MUSIC_PLAY_PAUSE.equals(event)) {
                control.pauseAndPlayMusic();
            } else if (StandInWatch.REJECT_CALL.equals(event)) {
                control.rejectPhone();
            }
        }
    }
}
