package standin;

import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in watch. A watch is a device, so it is not rebuilt: this plain stand-in is shared by all
 * the watch-SDK replacements in stubs/ (Veepoo, CRP, IDO, FastBle, Fission). It holds the watches in
 * range (name, MAC, RSSI), connection state, battery, the records a watch keeps per day, and
 * everything the phone writes to it; it raises watch-side events. Runs and tests give it its input
 * through these public methods; nothing in it is canned.
 */
public final class StandInWatch {

    /** Watch-side events (raise) and what the phone writes (write / read keys). */
    public static final String FIND_PHONE = "find_phone";
    public static final String MUSIC_NEXT = "music_next";
    public static final String MUSIC_PREVIOUS = "music_previous";
    public static final String MUSIC_PLAY_PAUSE = "music_play_pause";
    public static final String REJECT_CALL = "reject_call";
    public static final String BLOOD_PRESSURE = "blood_pressure";
    public static final String SPO2 = "spo2";

    /** What the SDK that connected the watch hears from it. */
    public interface Listener {
        default void onEvent(String event, int... values) {}

        default void onFrame(byte[] frame) {}

        default void onDisconnected() {}
    }

    /** Answers the raw frames a phone writes (a watch that speaks a byte protocol). */
    public interface FrameResponder {
        void onFrameFromPhone(StandInWatch watch, byte[] frame);
    }

    public static class Sample {
        public final long time;
        public final int value;

        public Sample(long time, int value) {
            this.time = time;
            this.value = value;
        }
    }

    public static class Pressure {
        public final long time;
        public final int sbp;
        public final int dbp;

        public Pressure(long time, int sbp, int dbp) {
            this.time = time;
            this.sbp = sbp;
            this.dbp = dbp;
        }
    }

    public static class Sport {
        public final long start;
        public final long end;
        public final int type;
        public final int steps;
        public final double kcal;
        public final double distance;

        public Sport(long start, long end, int type, int steps, double kcal, double distance) {
            this.start = start;
            this.end = end;
            this.type = type;
            this.steps = steps;
            this.kcal = kcal;
            this.distance = distance;
        }
    }

    /** The records of one day. Distance in metres, sleep in minutes, the sleep ends on this day. */
    public static class Day {
        public final String date;
        public int steps;
        public int kcal;
        public int distance;
        public int deepSleepMinutes;
        public int lightSleepMinutes;
        public int sleepEndHour;
        public int sleepEndMinute;
        public final List<Sample> heartRates = new CopyOnWriteArrayList<>();
        public final List<Sport> sports = new CopyOnWriteArrayList<>();
        public final List<Pressure> bloodPressures = new CopyOnWriteArrayList<>();
        public final List<Sample> spo2 = new CopyOnWriteArrayList<>();

        Day(String date) {
            this.date = date;
        }

        /** Calendar at the start of this day. */
        public Calendar calendar() {
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
            } catch (java.text.ParseException e) {
                throw new IllegalStateException(e);
            }
            return c;
        }
    }

    private static final List<StandInWatch> IN_RANGE = new CopyOnWriteArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Puts a watch in range of the phone's scans. */
    public static StandInWatch advertise(String name, String mac, int rssi) {
        StandInWatch watch = new StandInWatch(name, mac, rssi);
        IN_RANGE.add(watch);
        return watch;
    }

    public static List<StandInWatch> inRange() {
        return Collections.unmodifiableList(IN_RANGE);
    }

    /** The watch in range with this MAC, or null. */
    public static StandInWatch find(String mac) {
        for (StandInWatch watch : IN_RANGE) {
            if (watch.mac.equalsIgnoreCase(String.valueOf(mac))) {
                return watch;
            }
        }
        return null;
    }

    /** Takes every watch out of range. */
    public static void reset() {
        IN_RANGE.clear();
    }

    /** Runs on the phone's main thread after the current call returns, as an SDK answers. */
    public static void later(Runnable answer) {
        MAIN.post(answer);
    }

    public final String name;
    public final String mac;
    public final int rssi;
    /** A watch that refuses the phone's connection. */
    public boolean refusesConnection;
    public int battery = 100;
    public int firmwareVersion = 1;

    private volatile boolean connected;
    private volatile Listener listener;
    private volatile FrameResponder frameResponder;
    private final Map<String, Day> days = new TreeMap<>();
    private final Map<String, Object> written = new ConcurrentHashMap<>();
    private final List<String[]> messages = new CopyOnWriteArrayList<>();
    private final List<byte[]> frames = new CopyOnWriteArrayList<>();

    private StandInWatch(String name, String mac, int rssi) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
    }

    /** The phone connects; false when the watch refuses. */
    public boolean connect(Listener listener) {
        if (refusesConnection) {
            return false;
        }
        this.listener = listener;
        connected = true;
        return true;
    }

    /** The phone disconnects. */
    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** The watch goes out of reach: the phone's SDK hears of the loss. */
    public void loseConnection() {
        connected = false;
        Listener l = listener;
        if (l != null) {
            later(l::onDisconnected);
        }
    }

    /** The records of the day daysAgo days before today (0 = today), made on first use. */
    public synchronized Day daysAgo(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return day(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime()));
    }

    /** The records of a day given as yyyy-MM-dd, made on first use. */
    public synchronized Day day(String date) {
        Day day = days.get(date);
        if (day == null) {
            day = new Day(date);
            days.put(date, day);
        }
        return day;
    }

    /** The days that hold records, oldest first. */
    public synchronized List<Day> days() {
        return new ArrayList<>(days.values());
    }

    /** The phone writes a setting (time, user info, units, language, alarms, long-sit, ...). */
    public void write(String key, Object value) {
        written.put(key, value);
    }

    /** What the phone last wrote under key, or null. */
    public Object read(String key) {
        return written.get(key);
    }

    /** The phone sends a message, a call or the end of a call: kind, then its texts. */
    public void receiveMessage(String kind, String... texts) {
        String[] message = new String[texts.length + 1];
        message[0] = kind;
        System.arraycopy(texts, 0, message, 1, texts.length);
        messages.add(message);
    }

    /** Every message received, oldest first: {kind, texts...}. */
    public List<String[]> messages() {
        return Collections.unmodifiableList(messages);
    }

    public void setFrameResponder(FrameResponder responder) {
        frameResponder = responder;
    }

    /** The phone writes a raw frame; the watch's frame responder answers it. */
    public void receiveFrame(byte[] frame) {
        frames.add(frame.clone());
        FrameResponder responder = frameResponder;
        if (responder != null) {
            responder.onFrameFromPhone(this, frame);
        }
    }

    /** Every raw frame received, oldest first. */
    public List<byte[]> frames() {
        return Collections.unmodifiableList(frames);
    }

    /** The watch notifies a raw frame to the phone. */
    public void sendFrame(byte[] frame) {
        Listener l = listener;
        if (connected && l != null) {
            byte[] copy = frame.clone();
            later(() -> l.onFrame(copy));
        }
    }

    /** A watch-side event (find phone, music keys, reject call, a pushed measurement). */
    public void raise(String event, int... values) {
        Listener l = listener;
        if (connected && l != null) {
            later(() -> l.onEvent(event, values));
        }
    }
}
