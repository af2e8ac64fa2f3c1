/*
 * Checks the Xee-3 codec by itself. BleOrderBiz builds command frames and posts them on EventBus
 * as BleEvent, which this test collects by registering as a subscriber. BleAnalyzeDataBiz parses
 * incoming frames and reports through its callback, replaced here by a dynamic proxy that records
 * each method name and its arguments as one string. Results are compared as those strings, in call
 * order. BleUtil conversions are checked directly.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Biz.BleAnalyzeDataBiz;
import com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Biz.BleOrderBiz;
import com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Biz.OnBleAnalyzeDataBizCallBack;
import com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Model.Event.BleEvent;
import com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Model.WeatherModel;
import com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Util.BleUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The codec's rules: BleOrderBiz frame layouts, BleAnalyzeDataBiz parsing, BleUtil conversions. */
@RunWith(RobolectricTestRunner.class)
public class Xee3CodecTest {

    private final List<BleEvent> posted = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();

    @Subscribe
    public void onBleEvent(BleEvent event) {
        posted.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        // Each callback method the parser invokes is recorded and answered with null.
        BleAnalyzeDataBiz.getInstance().setCallBack((OnBleAnalyzeDataBizCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OnBleAnalyzeDataBizCallBack.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + Arrays.toString(args));
                    return null;
                }));
    }

    @After
    public void tearDown() {
        // Unregistering keeps this instance from collecting events posted after the test.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Values are cast to byte, so 0xAB and other values above 127 can be written as plain ints.
     */
    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
        return bytes;
    }

    @Test
    public void commandsAreFramedWithOrderEmptyAndTheCommandAtIndexFour() {
        // In these frames the third byte counts the bytes from index 3 to the end. For the alarm,
        // FF 73 80 plus its five arguments make 8; for the sedentary warning, FF 75 80 plus six
        // arguments make 9.
        BleOrderBiz.setAlertClock(2, 0b1000101, 7, 45, 0);
        BleOrderBiz.setSedentarinessWarn(1, 45, 9, 0, 18, 30);
        BleOrderBiz.findBand();

        assertArrayEquals(bytes(0xAB, 0, 8, 0xFF, 0x73, 0x80, 2, 0b1000101, 7, 45, 0), posted.get(0).getBytes());
        assertArrayEquals(bytes(0xAB, 0, 9, 0xFF, 0x75, 0x80, 1, 45, 9, 0, 18, 30), posted.get(1).getBytes());
        // A command whose payload the codec leaves blank posts an empty frame.
        assertEquals(0, posted.get(2).getBytes().length);
        for (BleEvent event : posted) assertEquals("", event.getOrder());
    }

    @Test
    public void weatherCodeAndSignShareOneHexByte() {
        // Each weather takes two bytes: the code in the high nibble with the low nibble set for a
        // temperature below zero, then the magnitude. (2, -3) gives 0x21, 3 and (7, 25) gives
        // 0x70, 25.
        BleOrderBiz.sendWeatherInfo(Arrays.asList(new WeatherModel(2, -3), new WeatherModel(7, 25), new WeatherModel(0, 0)));

        byte[] frame = posted.get(0).getBytes();
        // Three weathers give a frame of 20 bytes.
        assertEquals(20, frame.length);
        assertArrayEquals(bytes(0x21, 3, 0x70, 25, 0x01, 0, 0), Arrays.copyOfRange(frame, 6, 13));
    }

    @Test
    public void longMessagesAreSplitInto20BytePacketsWithAnIndexByte() {
        // The length byte is 5 + text length, so 35 for 30 characters. The first 20-byte packet
        // holds the 8-byte prefix and 12 characters. Byte 20 is the next packet's index 0,
        // followed by the last 18 characters, 39 bytes in all.
        BleOrderBiz.sendMessage(3, 2, "abcdefghijklmnopqrstuvwxyz0123");

        byte[] frame = posted.get(0).getBytes();
        assertEquals(39, frame.length);
        assertArrayEquals(bytes(0xAB, 0, 35, 0xFF, 0x72, 0x80, 3, 2), Arrays.copyOf(frame, 8));
        assertEquals("abcdefghijkl", new String(frame, 8, 12));
        assertEquals(0, frame[20]);
        assertEquals("mnopqrstuvwxyz0123", new String(frame, 21, 18));

        // A 300-byte text: the length 5 + 300 takes two bytes.
        BleOrderBiz.sendMessage(3, 2, new String(new char[300]).replace('\0', 'a'));
        // 5 + 300 = 305 = 1 × 256 + 49, so the length is written as the two bytes 1 and 49 after
        // the header.
        assertArrayEquals(bytes(0xAB, 1, 49), Arrays.copyOf(posted.get(1).getBytes(), 3));
    }

    @Test
    public void contactPhoneIsSentWithoutItsPunctuation() {
        BleOrderBiz.sendContactPhone(1, "0555 123 45 67");
        BleOrderBiz.sendContactPhone(1, "(0555) 123-45.67");

        // Spaces, parentheses, hyphens and dots are dropped, so both spellings of the number give
        // identical frames.
        assertArrayEquals(posted.get(0).getBytes(), posted.get(1).getBytes());
    }

    @Test
    public void framesAreParsedByCommandAndSubCommand() {
        BleAnalyzeDataBiz biz = BleAnalyzeDataBiz.getInstance();
        // Three bytes 1, 2, 3 read as 0x010203 = 66051 steps. The time pairs 2:30 and 5:00 become
        // 9000000 and 18000000 ms, and their sum 27000000 ms is reported as well.
        biz.analyzeData(bytes(0xAB, 0, 14, 0xFF, 0x51, 0x08, 1, 2, 3, 0, 0, 200, 2, 30, 5, 0, 0));
        biz.analyzeData(bytes(0xAB, 0, 4, 0xFF, 0x99, 0x80, 2));
        biz.analyzeData(bytes(0xAB, 0, 5, 0xFF, 0x91, 0x80, 0, 87));
        // An hourly record shorter than 20 bytes and a frame of another header give no callback.
        biz.analyzeData(bytes(0xAB, 0, 5, 0xFF, 0x51, 0x20, 24, 1));
        biz.analyzeData(bytes(0xAC, 0, 4, 0xFF, 0x99, 0x80, 1));
        // A frame starting with 0 is read as a sleep-time record: 22:30 is 81000000 ms and 6:45 is
        // 24300000 ms.
        biz.analyzeData(bytes(0, 22, 30, 6, 45, 1));

        assertEquals(Arrays.asList(
                "getStep_Kcal_SleepData[66051, 200, 9000000, 18000000, 27000000, 0]",
                "controlMusic[2]",
                "getBattery[87]",
                "onTimeMeasureSleep[81000000, 24300000, 1]"), calls);
    }

    @Test
    public void bleUtilConversions() {
        assertEquals(Arrays.asList(171, 0, 255), BleUtil.bytesToArrayList(bytes(0xAB, 0, 0xFF)));
        assertEquals("0a ff 10", BleUtil.bytesToHexStr(bytes(0x0A, 0xFF, 0x10)));
        assertArrayEquals(bytes(2, 3), BleUtil.subBytes(bytes(1, 2, 3, 4), 1, 2));
        // Two bytes are read big-endian as a signed short: 1, 2 gives 258 and FF FF gives -1.
        assertEquals(258, BleUtil.byte2Short(bytes(1, 2)));
        assertEquals(-1, BleUtil.byte2Short(bytes(0xFF, 0xFF)));
        assertEquals(255, BleUtil.hex2Ten("ff"));
        assertArrayEquals(bytes(1, 2, 3), BleUtil.addBytes(bytes(1), bytes(2, 3)));
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        assertEquals(30, BleUtil.getAge(birthday.getTime()));
        // A birthday one day after today's date thirty years ago is not yet reached this year, so
        // the age drops to 29.
        birthday.add(Calendar.DATE, 1);
        assertEquals(29, BleUtil.getAge(birthday.getTime()));
        assertTrue(BleUtil.bytesToArrayList(new byte[0]).isEmpty());
    }
}
