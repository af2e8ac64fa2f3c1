/*
 * Carries one Bluetooth command as a plain event object: an order string plus whichever payload
 * that order uses, which is a BleDevice, a device command with bytes to write, or a MAC address.
 * Each constructor fills only its own payload fields, leaves the others null, and stamps the
 * creation time from System.currentTimeMillis(). Setters let any field, the timestamp included, be
 * replaced after construction.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Model.Event;

import com.clj.fastble.data.BleDevice;

public class BleEvent {
    /**
     * Order values are plain strings; these constants are what the order argument of the
     * constructors is given, and their text serves only as a label.
     */
    public final static String ORDER_SEARCH = "搜索蓝牙设备";
    public final static String ORDER_LOGOUT = "退出登录";
    public final static String ORDER_CANCELSEARCH = "停止搜索蓝牙设备";
    public final static String ORDER_CONNECT_BLEDEVICE = "连接蓝牙设备";
    public final static String ORDER_CONNECT_MAC = "直接连接指定MAC蓝牙设备";
    public final static String ORDER_CONNECT_SCANMAC = "搜索连接指定MAC蓝牙设备";
    public final static String ORDER_DISCONNECT = "断开连接设备";
    public final static String ORDER_WRITE = "写数据";
    public final static String ORDER_MEASURING_HEART_REALTIME = "测量心率实时";
    public final static String ORDER_MEASURING_PRESSURE_REALTIME = "测量血压实时";
    public final static String ORDER_MEASURING_OXYGEN_REALTIME = "测量血氧实时";
    public final static String ORDER_MEASURING_ONCEKEYMEASURE = "一键测量";
    public final static String ORDER_MEASURING_HEART_SINGLE = "测量心率单次";
    public final static String ORDER_MEASURING_PRESSURE_SINGLE = "测量血压单次";
    public final static String ORDER_MEASURING_TEMPERATURE_SINGLE = "测量体温单次";
    public final static String ORDER_MEASURING_IMMUNITY_SINGLE = "测量免疫力单次";
    public final static String ORDER_MEASURING_OXYGEN_SINGLE = "测量血氧单次";

    private String order;   //执行命令

    private BleDevice bleDevice;       //蓝牙设备

    private byte[] bytes;    //写入数据

    private String deviceOrder; //设备命令

    private String mac; //MAC地址

    private long timestamp; //时间戳

    public BleEvent(String order) {
        this.order = order;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Sets the device only; bytes, deviceOrder and mac stay null.
     */
    public BleEvent(String order, BleDevice bleDevice) {
        this.order = order;
        this.bleDevice = bleDevice;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * deviceOrder names the command and bytes holds the payload; the array is stored by reference,
     * so later changes to it show through getBytes().
     */
    public BleEvent(String order, String deviceOrder, byte[] bytes) {
        this.order = order;
        this.deviceOrder = deviceOrder;
        this.bytes = bytes;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Sets only the MAC address; bleDevice, bytes and deviceOrder stay null.
     */
    public BleEvent(String order, String mac) {
        this.order = order;
        this.mac = mac;
        this.timestamp = System.currentTimeMillis();
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public String getDeviceOrder() {
        return deviceOrder;
    }

    public void setDeviceOrder(String deviceOrder) {
        this.deviceOrder = deviceOrder;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Replaces the time stamped at construction.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
