/*
 * Keeps one shared, in-memory copy of the app's daily health records plus a few session values.
 * loadData reads every stored row of six record classes through LitePal and files each into a
 * ConcurrentHashMap keyed by its date string, except activity records, which are keyed by begin
 * time. init sets metric units on the weather client and refills the phone-brand hints. Other code
 * reaches the maps and today's totals through getInstance and reads or writes the public fields
 * directly.
 */
package com.brimerix.xeefit.Helper;

import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper;
import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceModel;
import com.brimerix.xeefit.DbModel.ActivityData;
import com.brimerix.xeefit.DbModel.BloodDataDaily;
import com.brimerix.xeefit.DbModel.HeartDataDaily;
import com.brimerix.xeefit.DbModel.O2DataDaily;
import com.brimerix.xeefit.DbModel.SleepDataDaily;
import com.brimerix.xeefit.DbModel.StepDataDaily;
import com.brimerix.xeefit.Model.CustomModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.litepal.LitePal;

public class DBHelper {
    /**
     * Guards only the lazy creation in getInstance.
     */
    private static final Object lock = new Object();
    private static DBHelper sInstance;
    public int mPhoneStatus = 0;                                                                    //Telefon durumu
    public DeviceModel mDeviceModel = null;                                                         //Cihaz modeli

    public String mPhoneNumber;                                                                     //Telefon numarası
    public ConcurrentHashMap<String, StepDataDaily> dbStepData = new ConcurrentHashMap<>();         //Günlük adım verileri
    public ConcurrentHashMap<String, HeartDataDaily> dbHeartData = new ConcurrentHashMap<>();       //Günlük kalp atış verileri
    public ConcurrentHashMap<String, SleepDataDaily> dbSleepData = new ConcurrentHashMap<>();       //Günlük uyku verileri
    public ConcurrentHashMap<String, ActivityData> dbActivityData = new ConcurrentHashMap<>();      //Günlük spor verileri
    public ConcurrentHashMap<String, O2DataDaily> dbO2Data = new ConcurrentHashMap<>();             //Günlük oksijen verileri
    public ConcurrentHashMap<String, BloodDataDaily> dbBloodData = new ConcurrentHashMap<>();       //Günlük kan basıncı verileri
    /**
     * Keyed by the same integer id passed first to each CustomModel; init fills ids 1 to 3 with a
     * brand name and the settings path text for that brand.
     */
    public ConcurrentHashMap<Integer, CustomModel> phoneTypes = new ConcurrentHashMap<>();          //Telefon markalarına göre ayar menüsü bilgileri
    public OpenWeatherMapHelper weatherHelper = new OpenWeatherMapHelper("YOUR_OPENWEATHERMAP_API_KEY");
    public int todayAvgHeart = 0;
    public double todayBurnedCalorie = 0, todayBurnedSportCalorie = 0;
    public int todaySportCount = 0;

    public boolean mRebootDetect = false;

    /**
     * Check and creation both run under the lock, so two threads calling at once still get the
     * same instance; each call takes the lock even after creation.
     */
    public static DBHelper getInstance() {
        synchronized (lock) {
            if (sInstance == null) {
                sInstance = new DBHelper();
            }
            return sInstance;
        }
    }

    public void init() {
        weatherHelper.setUnits("metric");
        // Cleared first so any key other than 1 to 3 left from earlier use is dropped; put alone
        // would only overwrite those three.
        phoneTypes.clear();
        phoneTypes.put(1, new CustomModel(1, "Huawei", "- Telefon Güvenlik > Pil > Uygulama Başlatma  > XEE-FIT > Aktif halde olması gerekmektedir.\n- Açık uygulamalar kısmından XEE-FIT kilitleyebilirsiniz"));
        phoneTypes.put(2, new CustomModel(2, "Xiaomi", "- Telefon Ayarları > Uygulamalar > Uygulamaları Yönet > XEE-FIT > Otomatik Başlatma aktif hale getirimesi gerekmektedir\n- Telefon Güvenlik > Pil > Ayarlar > Uygulama Pil Tasarrufu > XEE-FIT > Kısıtlama Yok Seçilmesi gerekmektedir.\n- Açık uygulamalar kısmından XEE-FIT kilitleyebilirsiniz"));
        phoneTypes.put(3, new CustomModel(3, "Oppo", "- Güvenlik Merkezi > Özel İzinler > Uygulama Başlatma  > XEE-FIT > Aktif halde olması gerekmektedir.\nGüvenlik Merkezi > Pil > Ayarlar > Uygulama Pil Tasarrufu > XEE-FIT > Kısıtlama Yok Seçilmesi gerekmektedir.\n- Açık uygulamalar kısmından XEE-FIT kilitleyebilirsiniz"));
    }

    /**
     * Entries are added without clearing the maps, so a second call keeps entries whose rows were
     * since deleted and overwrites those with the same key. When two rows share a key, the one
     * later in findAll's result wins, e.g. two step rows for one date leave only the second.
     */
    public void loadData() {
        List<ActivityData> activityData = LitePal.findAll(ActivityData.class);
        List<StepDataDaily> stepData = LitePal.findAll(StepDataDaily.class);
        List<HeartDataDaily> heartData = LitePal.findAll(HeartDataDaily.class);
        List<SleepDataDaily> sleepData = LitePal.findAll(SleepDataDaily.class);
        List<O2DataDaily> o2Data = LitePal.findAll(O2DataDaily.class);
        List<BloodDataDaily> bloodData = LitePal.findAll(BloodDataDaily.class);
        for (ActivityData data : activityData) {
            // Keyed by begin time rather than date, so only activities with identical begin times
            // replace each other.
            dbActivityData.put(data.getBeginTime(), data);
        }
        for (StepDataDaily data : stepData) {
            dbStepData.put(data.getDate(), data);
        }
        for (HeartDataDaily data : heartData) {
            dbHeartData.put(data.getDate(), data);
        }
        for (SleepDataDaily data : sleepData) {
            dbSleepData.put(data.getDate(), data);
        }
        for (O2DataDaily data : o2Data) {
            dbO2Data.put(data.getDate(), data);
        }
        for (BloodDataDaily data : bloodData) {
            dbBloodData.put(data.getDate(), data);
        }
    }

    public void calculateTodayHeartValues() {
        for (StepDataDaily data : DBHelper.getInstance().dbStepData.values()) {
            data.getDate().equals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        }
        todayBurnedCalorie = 0;
    }

    public void calculateTodaySportValues() {
    }
}
