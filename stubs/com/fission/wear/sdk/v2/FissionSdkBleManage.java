/*
 * Offers the watch calls as one shared instance over StandInWatch, and every answer is posted
 * through StandInWatch.later. A scan reports each in-range watch that matches the MAC and any one
 * filter (every watch when no filter is given), then calls onScanFinish. connectBle keeps the
 * found watch in a volatile field that each write, push and read checks first, so with no watch
 * connected those calls do nothing and their listeners never run. Call setBleConnectListener
 * before connectBle, and before disconnectBle while connected, since both take method references
 * on the listener and a null one throws.
 */
package com.fission.wear.sdk.v2;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.util.SparseArray;

import com.fission.wear.sdk.v2.bean.BloodPressureRecord;
import com.fission.wear.sdk.v2.bean.DayRecord;
import com.fission.wear.sdk.v2.bean.MeasureRecord;
import com.fission.wear.sdk.v2.bean.PhoneBook;
import com.fission.wear.sdk.v2.bean.SportRecord;
import com.fission.wear.sdk.v2.callback.BleConnectListener;
import com.fission.wear.sdk.v2.callback.BleScanResultListener;
import com.fission.wear.sdk.v2.callback.FissionResultListener;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.Timeout;
import com.polidea.rxandroidble2.scan.IsConnectable;
import com.polidea.rxandroidble2.scan.ScanCallbackType;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanRecord;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import io.reactivex.Observable;
import standin.StandInWatch;

/**
 * Stand-in for the Fission watch SDK (not served by any registry), over the stand-in watch. A scan
 * reports the watches in range that match its filters as RxAndroidBle2 scan results (the real
 * library's types) and ends with onScanFinish; a connect (with bind on the first one) finds the
 * watch by MAC; the time, the user's data, the phone book, messages and calls are written to the
 * connected watch, and reads answer from what it holds. Answers come on the main thread after the
 * call returns.
 */
public class FissionSdkBleManage {

    private static final FissionSdkBleManage INSTANCE = new FissionSdkBleManage();

    private BleConnectListener connectListener;
    private volatile StandInWatch watch;

    public static FissionSdkBleManage getInstance() {
        return INSTANCE;
    }

    /** The stand-in watch needs no set-up. */
    public void initFissionSdk(Application application) {
    }

    public void setDebug(boolean debug) {
    }

    /** The stand-in watch needs no classic-Bluetooth link. */
    public void initSppConnect(Application application) {
    }

    /** Reports the watches in range whose name and address match the filters (and macAddress when given). */
    public void scanBleDevices(BleScanResultListener listener, String macAddress, ScanSettings settings, ScanFilter... filters) {
        StandInWatch.later(() -> {
            for (StandInWatch inRange : StandInWatch.inRange()) {
                if (matches(inRange, macAddress, filters)) {
                    listener.onScanResult(new ScanResult(new Device(inRange), inRange.rssi, SystemClock.elapsedRealtimeNanos(),
                            ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, new Record(inRange.name), IsConnectable.LEGACY_UNKNOWN));
                }
            }
            listener.onScanFinish();
        });
    }

    private static boolean matches(StandInWatch watch, String macAddress, ScanFilter... filters) {
        if (macAddress != null && !macAddress.equalsIgnoreCase(watch.mac)) {
            return false;
        }
        for (ScanFilter filter : filters) {
            if ((filter.getDeviceName() == null || filter.getDeviceName().equals(watch.name))
                    && (filter.getDeviceAddress() == null || filter.getDeviceAddress().equalsIgnoreCase(watch.mac))) {
                return true;
            }
        }
        return filters.length == 0;
    }

    public void setBleConnectListener(BleConnectListener listener) {
        connectListener = listener;
    }

    /** Connects the watch in range with this MAC; bind records the phone on the watch. */
    public void connectBle(String macAddress, boolean bind) {
        BleConnectListener listener = connectListener;
        StandInWatch found = StandInWatch.find(macAddress);
        boolean connected = found != null && found.connect(new StandInWatch.Listener() {
            @Override
            public void onDisconnected() {
                if (watch == found) {
                    watch = null;
                    listener.onDisconnect();
                }
            }
        });
        if (connected) {
            watch = found;
            if (bind) {
                found.write("bind", true);
            }
        }
        StandInWatch.later(connected ? listener::onConnectSuccess : listener::onConnectFailed);
    }

    public void disconnectBle() {
        StandInWatch connected = watch;
        BleConnectListener listener = connectListener;
        if (connected != null) {
            watch = null;
            connected.disconnect();
            StandInWatch.later(listener::onDisconnect);
        }
    }

    public void setPhoneBooks(List<PhoneBook> phoneBooks) {
        StandInWatch connected = watch;
        if (connected != null) {
            connected.write("contacts", Collections.unmodifiableList(new ArrayList<>(phoneBooks)));
        }
    }

    /** A message of an app (or "sms") reaches the watch as kind app, then title and content. */
    public void pushMessage(String app, String title, String content) {
        StandInWatch connected = watch;
        if (connected != null) {
            connected.receiveMessage(app, title, content);
        }
    }

    public void pushIncomingCall(String caller) {
        StandInWatch connected = watch;
        if (connected != null) {
            connected.receiveMessage("call", caller);
        }
    }

    public void pushEndCall() {
        StandInWatch connected = watch;
        if (connected != null) {
            connected.receiveMessage("end_call");
        }
    }

    /** Sets the watch to the phone's clock. */
    public void setTime() {
        StandInWatch connected = watch;
        if (connected != null) {
            connected.write("time", System.currentTimeMillis());
        }
    }

    /** The wearer reaches the watch as sex (0 man, 1 woman), age, height (cm) and weight (kg). */
    public void setUserInfo(int sex, int age, int height, int weight) {
        StandInWatch connected = watch;
        if (connected != null) {
            Map<String, Integer> user = new LinkedHashMap<>();
            user.put("sex", sex);
            user.put("age", age);
            user.put("height", height);
            user.put("weight", weight);
            connected.write("user_info", user);
        }
    }

    public void getBattery(FissionResultListener<Integer> listener) {
        StandInWatch connected = watch;
        if (connected != null) {
            StandInWatch.later(() -> listener.onResult(connected.battery));
        }
    }

    /** Every day the watch holds records of, oldest first. */
    public void getDayRecords(FissionResultListener<List<DayRecord>> listener) {
        StandInWatch connected = watch;
        if (connected != null) {
            StandInWatch.later(() -> listener.onResult(connected.days().stream().map(day -> new DayRecord(day.date, day.steps,
                    day.kcal, day.distance, day.deepSleepMinutes, day.lightSleepMinutes, day.sleepEndHour, day.sleepEndMinute,
                    day.heartRates.stream().map(s -> new MeasureRecord(s.time, s.value)).collect(Collectors.toList()),
                    day.spo2.stream().map(s -> new MeasureRecord(s.time, s.value)).collect(Collectors.toList()),
                    day.bloodPressures.stream().map(p -> new BloodPressureRecord(p.time, p.sbp, p.dbp)).collect(Collectors.toList()),
                    day.sports.stream().map(s -> new SportRecord(s.start, s.end, s.type, s.steps, s.kcal, s.distance))
                            .collect(Collectors.toList()))).collect(Collectors.toList())));
        }
    }

    /** A stand-in watch seen by a scan; the SDK, not RxAndroidBle, connects it. */
    private static class Device implements RxBleDevice {
        private final StandInWatch watch;

        Device(StandInWatch watch) {
            this.watch = watch;
        }

        /**
         * This method and both establishConnection overloads throw, unlike RxAndroidBle, where
         * they return Observables of state changes or of the connection; here connectBle is the
         * only way to connect.
         */
        @Override
        public Observable<RxBleConnection.RxBleConnectionState> observeConnectionStateChanges() {
            throw new UnsupportedOperationException("connect through FissionSdkBleManage");
        }

        @Override
        public RxBleConnection.RxBleConnectionState getConnectionState() {
            return watch.isConnected() ? RxBleConnection.RxBleConnectionState.CONNECTED
                    : RxBleConnection.RxBleConnectionState.DISCONNECTED;
        }

        @Override
        public Observable<RxBleConnection> establishConnection(boolean autoConnect) {
            throw new UnsupportedOperationException("connect through FissionSdkBleManage");
        }

        @Override
        public Observable<RxBleConnection> establishConnection(boolean autoConnect, Timeout operationTimeout) {
            throw new UnsupportedOperationException("connect through FissionSdkBleManage");
        }

        @Override
        public String getName() {
            return watch.name;
        }

        @Override
        public String getMacAddress() {
            return watch.mac;
        }

        @Override
        public BluetoothDevice getBluetoothDevice() {
            return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(watch.mac);
        }

        @Override
        public String toString() {
            return "Device{" + watch.name + ", " + watch.mac + "}";
        }
    }

    /** The advertisement of a stand-in watch: its complete local name only. */
    private static class Record implements ScanRecord {
        private final String name;

        Record(String name) {
            this.name = name;
        }

        @Override
        public int getAdvertiseFlags() {
            return -1;
        }

        @Override
        public List<ParcelUuid> getServiceUuids() {
            return null;
        }

        @Override
        public List<ParcelUuid> getServiceSolicitationUuids() {
            return null;
        }

        @Override
        public SparseArray<byte[]> getManufacturerSpecificData() {
            return new SparseArray<>();
        }

        @Override
        public byte[] getManufacturerSpecificData(int manufacturerId) {
            return null;
        }

        @Override
        public Map<ParcelUuid, byte[]> getServiceData() {
            return Collections.emptyMap();
        }

        @Override
        public byte[] getServiceData(ParcelUuid serviceDataUuid) {
            return null;
        }

        @Override
        public int getTxPowerLevel() {
            return Integer.MIN_VALUE;
        }

        @Override
        public String getDeviceName() {
            return name;
        }

        /**
         * Unlike a real scan record, which holds the whole advertisement, these bytes are one
         * structure: a length byte that counts the type byte and the UTF-8 name, type 0x09
         * (complete local name), then the name; a name "W1" gives 3, 9, 'W', '1'.
         */
        @Override
        public byte[] getBytes() {
            byte[] text = name.getBytes(StandardCharsets.UTF_8);
            byte[] bytes = new byte[text.length + 2];
            bytes[0] = (byte) (text.length + 1);
            bytes[1] = 0x09;
            System.arraycopy(text, 0, bytes, 2, text.length);
            return bytes;
        }
    }
}
