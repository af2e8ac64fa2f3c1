// Stand-in for the Xee-3 watch's side of its 0xAB frame protocol (a device, not served by any registry).
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The Xee-3 watch's firmware over the stand-in watch. It reads the frames the app's codec
 * (BleOrderBiz) writes and answers in the frames the app's decoder (BleAnalyzeDataBiz) reads:
 * first byte 0xAB, length at [1..2] (bytes after [2]), 0xFF, command at [4], sub-command at [5].
 * What the phone writes is kept on the watch (time, user info, alarms, sedentary reminder,
 * notification switches, messages, weather), only the fields the codec puts there; answers are
 * built from the records the watch holds. Messages use the positions the app gives them (1 call,
 * 2 sms, 3 facebook, 4 twitter, 5 linkedin, 6 whatsapp, 7 instagram, 8 gmail).
 */
public final class Xee3FrameResponder implements StandInWatch.FrameResponder {
    private static final String[] KINDS = {"", "call", "sms", "facebook", "twitter", "linkedin", "whatsapp", "instagram", "gmail"};

    @Override
    public void onFrameFromPhone(StandInWatch watch, byte[] bytes) {
        // Frames the codec leaves blank, and frames not in the 0xAB form, carry nothing to keep.
        if (bytes.length < 6 || (bytes[0] & 0xFF) != 0xAB) return;
        int[] f = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) f[i] = bytes[i] & 0xFF;
        switch (f[4]) {
            case 0x51: // sync from a start date: the hourly records of each day since, then today's totals
                String start = String.format("%04d-%02d-%02d", 2000 + f[7], f[8], f[9]);
                for (StandInWatch.Day day : watch.days()) {
                    if (day.date.compareTo(start) >= 0) sendHours(watch, day);
                }
                StandInWatch.Day today = watch.daysAgo(0);
                watch.sendFrame(frame(0x51, 0x08, today.steps >> 16, today.steps >> 8, today.steps,
                        today.kcal >> 16, today.kcal >> 8, today.kcal,
                        today.deepSleepMinutes / 60, today.deepSleepMinutes % 60,
                        today.lightSleepMinutes / 60, today.lightSleepMinutes % 60, 0));
                break;
            case 0x31: // single measurement: the latest the watch holds
                measure(watch, f[5]);
                break;
            case 0x93: // time, answered with the battery level
                Calendar time = Calendar.getInstance();
                time.set((f[7] << 8) + f[8], f[9] - 1, f[10], f[11], f[12], f[13]);
                time.set(Calendar.MILLISECOND, 0);
                watch.write("time", time.getTimeInMillis());
                watch.sendFrame(frame(0x91, 0x80, 0, watch.battery));
                break;
            case 0x74:
                watch.write("user_info", fields(f, 7, "age", "height", "weight", "sex", "stride", "unit"));
                break;
            case 0x73:
                keep(watch, "alarm_clock", f[6], fields(f, 7, "repeat", "hour", "minute", "things"));
                break;
            case 0x75:
                watch.write("sedentary_reminder", fields(f, 6, "control", "interval", "start_hour", "start_minute", "end_hour", "end_minute"));
                break;
            case 0x72: // 2 is an incoming message with its text; 0 and 1 switch a position off or on
                if (f[7] == 2) {
                    watch.receiveMessage(f[6] < KINDS.length ? KINDS[f[6]] : String.valueOf(f[6]), text(bytes));
                } else {
                    keep(watch, "notification_switches", f[6], f[7]);
                }
                break;
            case 0x7E: // up to seven days: a code and sign nibble, then the temperature's size
                List<int[]> weather = new ArrayList<>();
                for (int i = 6; i + 1 < f.length && (f[i] != 0 || f[i + 1] != 0); i += 2) {
                    weather.add(new int[]{f[i] >> 4, (f[i] & 1) == 1 ? -f[i + 1] : f[i + 1]});
                }
                watch.write("weather", weather);
                break;
            default:
                break;
        }
    }

    /** A watch-side event becomes the frame the watch sends for it. */
    public void onWatchEvent(StandInWatch watch, String event, int... values) {
        if (StandInWatch.FIND_PHONE.equals(event)) {
            watch.sendFrame(frame(0x7D, 0x80, values.length > 0 ? values[0] : 1));
        } else if (StandInWatch.MUSIC_PLAY_PAUSE.equals(event)) {
            watch.sendFrame(frame(0x99, 0x80, 0));
        } else if (StandInWatch.MUSIC_PREVIOUS.equals(event)) {
            watch.sendFrame(frame(0x99, 0x80, 1));
        } else if (StandInWatch.MUSIC_NEXT.equals(event)) {
            watch.sendFrame(frame(0x99, 0x80, 2));
        } else if (StandInWatch.REJECT_CALL.equals(event)) {
            watch.sendFrame(frame(0x81, 0x80));
        }
    }

    /**
     * One record per hour that holds heart-rate or SpO2 samples (their averages). The watch keeps no
     * hourly split of a day's steps and kcal, so the day's totals go in its last record.
     */
    private static void sendHours(StandInWatch watch, StandInWatch.Day day) {
        Map<Integer, List<Integer>> hearts = byHour(day.heartRates);
        Map<Integer, List<Integer>> spo2 = byHour(day.spo2);
        TreeSet<Integer> hours = new TreeSet<>(hearts.keySet());
        hours.addAll(spo2.keySet());
        if (day.steps > 0 || day.kcal > 0) hours.add(hours.isEmpty() ? 0 : hours.last());
        Calendar date = day.calendar();
        for (int hour : hours) {
            int steps = hour == hours.last() ? day.steps : 0;
            int kcal = hour == hours.last() ? day.kcal : 0;
            watch.sendFrame(frame(0x51, 0x20, date.get(Calendar.YEAR) - 2000, date.get(Calendar.MONTH) + 1,
                    date.get(Calendar.DAY_OF_MONTH), hour, steps >> 16, steps >> 8, steps, kcal >> 16, kcal >> 8, kcal,
                    average(hearts.get(hour)), average(spo2.get(hour)), 0, 0));
        }
    }

    private static void measure(StandInWatch watch, int type) {
        StandInWatch.Sample heart = null, spo2 = null;
        StandInWatch.Pressure pressure = null;
        for (StandInWatch.Day day : watch.days()) {
            if (!day.heartRates.isEmpty()) heart = day.heartRates.get(day.heartRates.size() - 1);
            if (!day.spo2.isEmpty()) spo2 = day.spo2.get(day.spo2.size() - 1);
            if (!day.bloodPressures.isEmpty()) pressure = day.bloodPressures.get(day.bloodPressures.size() - 1);
        }
        if (type == 0x09 && heart != null) watch.sendFrame(frame(0x31, 0x09, heart.value));
        if (type == 0x11 && spo2 != null) watch.sendFrame(frame(0x31, 0x11, spo2.value));
        if (type == 0x21 && pressure != null) watch.sendFrame(frame(0x31, 0x21, pressure.sbp, pressure.dbp));
    }

    private static Map<Integer, List<Integer>> byHour(List<StandInWatch.Sample> samples) {
        Map<Integer, List<Integer>> hours = new TreeMap<>();
        Calendar time = Calendar.getInstance();
        for (StandInWatch.Sample sample : samples) {
            time.setTimeInMillis(sample.time);
            List<Integer> values = hours.get(time.get(Calendar.HOUR_OF_DAY));
            if (values == null) hours.put(time.get(Calendar.HOUR_OF_DAY), values = new ArrayList<>());
            values.add(sample.value);
        }
        return hours;
    }

    private static int average(List<Integer> values) {
        if (values == null) return 0;
        int sum = 0;
        for (int value : values) sum += value;
        return sum / values.size();
    }

    /** The text of a message frame: bytes 8..19, then 19 bytes after each later packet's index byte. */
    private static String text(byte[] bytes) {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        text.write(bytes, 8, Math.min(bytes.length, 20) - 8);
        for (int i = 20; i < bytes.length; i += 20) {
            text.write(bytes, i + 1, Math.min(20, bytes.length - i) - 1);
        }
        return new String(text.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, Integer> fields(int[] f, int from, String... names) {
        Map<String, Integer> fields = new LinkedHashMap<>();
        for (int i = 0; i < names.length && from + i < f.length; i++) fields.put(names[i], f[from + i]);
        return fields;
    }

    /** Keeps one entry of a per-position table the watch holds under key. */
    @SuppressWarnings("unchecked")
    private static synchronized void keep(StandInWatch watch, String key, int position, Object value) {
        Map<Integer, Object> table = (Map<Integer, Object>) watch.read(key);
        if (table == null) watch.write(key, table = new TreeMap<>());
        table.put(position, value);
    }

    private static byte[] frame(int command, int sub, int... payload) {
        byte[] frame = new byte[6 + payload.length];
        frame[0] = (byte) 0xAB;
        frame[2] = (byte) (3 + payload.length);
        frame[3] = (byte) 0xFF;
        frame[4] = (byte) command;
        frame[5] = (byte) sub;
        for (int i = 0; i < payload.length; i++) frame[6 + i] = (byte) payload[i];
        return frame;
    }
}
