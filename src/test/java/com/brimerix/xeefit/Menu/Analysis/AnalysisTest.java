/*
 * Seeds stored daily step, heart, sleep and training records, plus blood pressure and SpO2 raised
 * on the watch, then opens Analysis and walks its tabs in order. Each tab's title is checked
 * against its index, then its today and all-time figures, its week and month charts and the first
 * row of its list. steps and sleep save one record for a day offset through Screens.day, and tab
 * selects a tab and idles the looper. chart maps a day to its point index in the week and the
 * month chart and skips days that fall outside the current week or month. row lays out a list so
 * that its first row exists.
 */
package com.brimerix.xeefit.Menu.Analysis;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brimerix.xeefit.DbModel.ActivityData;
import com.brimerix.xeefit.DbModel.HeartDataDaily;
import com.brimerix.xeefit.DbModel.SleepDataDaily;
import com.brimerix.xeefit.DbModel.StepDataDaily;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.R;
import com.brimerix.xeefit.Screens;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import standin.StandInWatch;

/** J9: every Analysis tab of a Xee-4 with its week and month charts and lists, from the stored records and the watch's measurements. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {

    /**
     * Set by each test from Screens.main; every helper finds its views here.
     */
    private MainActivity main;

    @After
    public void tearDown() {
        Screens.leave();
    }

    /**
     * Distance is fixed at "4500"; only the count and the kcal string vary.
     */
    private static void steps(int daysAgo, int count, String kcal) {
        StepDataDaily steps = new StepDataDaily();
        steps.setDate(Screens.day(daysAgo));
        steps.setStepCount(count);
        steps.setBurnedCalorie(kcal);
        steps.setDistance("4500");
        steps.save();
    }

    private static void sleep(int daysAgo, int minutes) {
        SleepDataDaily sleep = new SleepDataDaily();
        sleep.setDate(Screens.day(daysAgo));
        sleep.setSleepTime(minutes);
        // Splits the minutes for the hour and minute fields: 420 gives 7 h 0 min and 380 gives 6 h
        // 20 min.
        sleep.setSleepHour(minutes / 60);
        sleep.setSleepMinute(minutes % 60);
        sleep.save();
    }

    private void tab(int index, String title) {
        TabLayout tabs = main.findViewById(R.id.fragment_analysis_tab_layout);
        // The title is checked before selecting, so a reordered tab bar fails here rather than on
        // the wrong tab.
        assertEquals(title, tabs.getTabAt(index).getText().toString());
        tabs.getTabAt(index).select();
        Screens.idle();
    }

    /** The chart's value for the day daysAgo, in the week chart and, after a tap on month, in the month chart. */
    private void chart(int chartId, int monthId, int daysAgo, float expected) {
        Calendar today = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, and (d + 5) % 7 turns it into Monday
        // 0 through Sunday 6. On a Wednesday (4) that gives 2, so yesterday is index 1; a negative
        // index is a day of the previous week and is skipped.
        int week = (today.get(Calendar.DAY_OF_WEEK) + 5) % 7 - daysAgo;
        if (week >= 0) assertEquals(expected, value(chartId, week), 0.01f);
        // The month view must be selected before reading, and value looks the chart up again so it
        // reads the redrawn data.
        Screens.click(main, monthId);
        // The first of the month is index 0: on the 3rd, today is 2 and yesterday 1. A day in the
        // previous month goes negative and is skipped.
        int month = today.get(Calendar.DAY_OF_MONTH) - 1 - daysAgo;
        if (month >= 0) assertEquals(expected, value(chartId, month), 0.01f);
    }

    private float value(int chartId, int index) {
        LineChart chart = main.findViewById(chartId);
        // Reads the Y of the entry at the index in the chart's first data set.
        return ((LineDataSet) chart.getData().getDataSetByIndex(0)).getValues().get(index).getY();
    }

    private String row(int listId, int textId) {
        RecyclerView list = main.findViewById(listId);
        // An unattached RecyclerView creates no rows until it is measured and laid out; without
        // this, getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.getChildAt(0).findViewById(textId)).getText().toString();
    }

    @Test
    public void everyTabShowsItsRecords() throws Exception {
        Screens.phone();
        steps(0, 6400, "210");
        steps(1, 8000, "300");
        HeartDataDaily heart = new HeartDataDaily();
        heart.setDate(Screens.day(0));
        heart.setAvg(72);
        heart.setMax(120);
        heart.setMin(55);
        heart.setMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
        heart.save();
        sleep(1, 420);
        sleep(2, 380);
        ActivityData training = new ActivityData();
        // A session begins "yyyy-MM-dd HH:mm:ss", as Xee-1 and Xee-5 store it.
        training.setBeginTime(Screens.day(0) + " 09:00:00");
        training.setEndTime(Screens.day(0) + " 10:30");
        training.setTotalTime(1800);
        training.setTotalCal(150);
        training.setType(1);
        training.save();
        StandInWatch watch = Screens.pair(5, "XEE-4", "C4:00:00:00:00:04");
        watch.raise(StandInWatch.BLOOD_PRESSURE, 125, 82);
        watch.raise(StandInWatch.SPO2, 97);
        main = Screens.main();
        Screens.click(main, R.id.navigation_analysis);

        tab(0, main.getString(R.string.analysis_step));
        assertEquals("6400", Screens.text(main, R.id.tv_fragment_analysis_step_today));
        // 7200 is the mean of the two stored days, 6400 and 8000.
        assertEquals("7200", Screens.text(main, R.id.tv_fragment_analysis_step_general));
        chart(R.id.fragment_analysis_step_chart, R.id.rb_fragment_analysis_step_month, 0, 6400);

        tab(1, main.getString(R.string.analysis_heart));
        assertEquals("72", Screens.text(main, R.id.tv_fragment_analysis_heart_today_avg));
        chart(R.id.fragment_analysis_heart_rate_chart, R.id.rb_fragment_analysis_heart_rate_month, 0, 72);

        tab(2, main.getString(R.string.analysis_sleep));
        String hr = main.getString(R.string.analysis_sleep_hr), mn = main.getString(R.string.analysis_sleep_mn);
        // 420 minutes shown as 07 hours 00 minutes, both zero-padded.
        assertEquals("07" + hr + "00" + mn, Screens.text(main, R.id.tv_fragment_analysis_sleep_today));
        // U-F9: the average of 420 and 380 minutes of sleep.
        assertEquals("06" + hr + "40" + mn, Screens.text(main, R.id.tv_fragment_analysis_sleep_general));
        // Yesterday's 420 minutes are charted as 7, the value in hours.
        chart(R.id.fragment_analysis_sleep_chart, R.id.rb_fragment_analysis_sleep_month, 1, 7);

        tab(3, main.getString(R.string.analysis_calorie));
        // 1800 seconds of training shown as 00:30:00.
        assertEquals("00:30:00", Screens.text(main, R.id.tv_fragment_analysis_calorie_today_time));
        assertEquals("1 adet", Screens.text(main, R.id.tv_fragment_analysis_calorie_today_count));
        // The 150 kcal stored are shown with one decimal.
        assertEquals("150.0 kcal", Screens.text(main, R.id.tv_fragment_analysis_calorie_today_burned_calorie));
        // U-F8: the chart plots the day's kcal, not the month of the day's heart record.
        chart(R.id.fragment_analysis_calorie_chart, R.id.rb_fragment_analysis_calorie_month, 0, 210);

        tab(4, main.getString(R.string.analysis_sport));
        // The caption is the model's sport type name for type 1, the type the training was saved
        // with.
        assertEquals(DBHelper.getInstance().mDeviceModel.sportTypes.get(1), row(R.id.lv_fragment_analysis_sport, R.id.tv_fragment_sport_analysis_item_caption));
        assertEquals("00:30:00", row(R.id.lv_fragment_analysis_sport, R.id.tv_fragment_sport_analysis_item_content));

        tab(5, main.getString(R.string.analysis_o2));
        // The 97 raised on the watch, after the item's label.
        assertEquals(main.getString(R.string.analysis_o2_item_value) + 97, row(R.id.lv_fragment_analysis_o2, R.id.tv_fragment_sport_analysis_item_content));

        tab(6, main.getString(R.string.analysis_blood));
        // U-F10: high is the systolic pressure, low the diastolic.
        assertEquals(main.getString(R.string.analysis_blood_item_high) + 125 + main.getString(R.string.analysis_blood_item_low) + 82,
                row(R.id.lv_fragment_analysis_blood, R.id.tv_fragment_sport_analysis_item_content));
    }

    @Test
    public void aDayWithoutARecordStillShowsTheStoredDays() throws Exception {
        Screens.phone();
        HeartDataDaily heart = new HeartDataDaily();
        heart.setDate(Screens.day(1));
        heart.setAvg(70);
        heart.setMax(110);
        heart.setMin(50);
        heart.save();
        sleep(0, 380);
        // No watch is paired here, so the stored records are loaded into DBHelper directly before
        // the screen opens.
        DBHelper.getInstance().loadData();
        main = Screens.main();
        Screens.click(main, R.id.navigation_analysis);

        // No heart record today: the all-time figures still come from yesterday's.
        tab(1, main.getString(R.string.analysis_heart));
        assertEquals("70", Screens.text(main, R.id.tv_fragment_analysis_heart_general_avg));
        assertEquals(main.getString(R.string.analysis_heart_max) + 110, Screens.text(main, R.id.tv_fragment_heart_general_max));
        assertEquals(main.getString(R.string.analysis_heart_min) + 50, Screens.text(main, R.id.tv_fragment_heart_general_min));

        // No sleep record for last night: the average and the charts still show today's record.
        tab(2, main.getString(R.string.analysis_sleep));
        String hr = main.getString(R.string.analysis_sleep_hr), mn = main.getString(R.string.analysis_sleep_mn);
        // A single record of 380 minutes averages to 06 hours 20 minutes.
        assertEquals("06" + hr + "20" + mn, Screens.text(main, R.id.tv_fragment_analysis_sleep_general));
        // 380 minutes charts as 6: whole hours, since 6.33 would miss the 0.01 tolerance.
        chart(R.id.fragment_analysis_sleep_chart, R.id.rb_fragment_analysis_sleep_month, 0, 6);
    }
}
