package com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Byte helpers of the Xee-3 codec.
 */
public class BleUtil {

    /**
     * Each byte as an unsigned value, 0–255.
     */
    public static List<Integer> bytesToArrayList(byte[] bytes) {
        List<Integer> list = new ArrayList<>();
        for (byte b : bytes) {
            list.add(b & 0xFF);
        }
        return list;
    }

    /**
     * Two lower-case hex digits per byte, separated by single spaces: {0x0A, 0xFF} gives "0a ff".
     */
    public static String bytesToHexStr(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) builder.append(' ');
            builder.append(String.format("%02x", bytes[i] & 0xFF));
        }
        return builder.toString();
    }

    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bytes = new byte[count];
        System.arraycopy(src, begin, bytes, 0, count);
        return bytes;
    }

    /**
     * The first two bytes as a big-endian signed short: {0x01, 0x02} gives 258.
     */
    public static short byte2Short(byte[] bytes) {
        return (short) ((bytes[0] << 8) | (bytes[1] & 0xFF));
    }

    public static int hex2Ten(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /**
     * Whole years from the birthday to today.
     */
    public static int getAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) age--;
        return age;
    }

    /**
     * data1 followed by data2; data1 itself when data2 is null or empty.
     */
    public static byte[] addBytes(byte[] data1, byte[] data2) {
        if (data2 == null || data2.length == 0) {
            return data1;
        }
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }
}
