/*
 * Shows sleep figures from DBHelper's dbSleepData map, whose keys are "yyyy-MM-dd" strings:
 * yesterday's total, the average over every stored day, and a line chart of whole hours slept per
 * day for the current Monday-start week or the current month. onCreateView binds the views first,
 * then initializeViewData fills both texts, draws the week by default, styles the chart and
 * attaches the selector listener. drawChart asks a week or month builder for entries. Each builder
 * also installs an x-axis formatter that maps an entry's index back to its "MM-dd" label, so
 * entries and labels come from the same list. Days with no record plot as 0.
 */
package com.brimerix.xeefit.Menu.Analysis.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.brimerix.xeefit.DbModel.SleepDataDaily;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SleepAnalysisFragment extends Fragment {

  /**
   * One chart point: xValue is the day's position in the period, yValue the whole hours slept, and
   * xAxisValue the label the axis formatter returns for that position.
   */
  private class Data {
    final String xAxisValue;
    final float yValue;
    final float xValue;

    Data(float xValue, float yValue, String xAxisValue) {
      this.xAxisValue = xAxisValue;
      this.yValue = yValue;
      this.xValue = xValue;
    }
  }

  private class ViewHolder {
    LineChart chart;
    TextView todaySleepTime;
    TextView generalSleepTime;
    RadioGroup selectorGroup;
    RadioButton radioWeek;
    RadioButton radioMonth;
  }

  /**
   * Set in onCreateView; the other methods use it without a null check, so they must run after
   * initializeViewHolder.
   */
  private ViewHolder mViewHolder;

  public static Fragment newInstance() {
    return new SleepAnalysisFragment();
  }

  private void initializeViewHolder(View view) {
    mViewHolder = new ViewHolder();
    mViewHolder.chart = (LineChart) view.findViewById(R.id.fragment_analysis_sleep_chart);
    mViewHolder.todaySleepTime = (TextView) view.findViewById(R.id.tv_fragment_analysis_sleep_today);
    mViewHolder.generalSleepTime = (TextView) view.findViewById(R.id.tv_fragment_analysis_sleep_general);
    mViewHolder.selectorGroup = (RadioGroup) view.findViewById(R.id.rg_fragment_analysis_sleep);
    mViewHolder.radioWeek = (RadioButton) view.findViewById(R.id.rb_fragment_analysis_sleep_week);
    mViewHolder.radioMonth = (RadioButton) view.findViewById(R.id.rb_fragment_analysis_sleep_month);
  }

  private Date yesterday() {
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.DATE, -1);
    return cal.getTime();
  }

  /**
   * The pattern matches the dbSleepData keys, so the "today" figure is really the record stored
   * under yesterday's date.
   */
  private String getYesterdayDateString() {
    return new SimpleDateFormat("yyyy-MM-dd").format(yesterday());
  }

  private void initializeViewData(View view) {
    SleepDataDaily sleepDataDaily = DBHelper.getInstance().dbSleepData.get(getYesterdayDateString());
    // Without yesterday's record the "today" figure shows 0, and the average too when no day is
    // stored; the week default, the chart styling and the selector listener below are set up
    // either way.
    if (sleepDataDaily == null) {
      mViewHolder.todaySleepTime.setText("0" + MainActivity.getInstance().getResources().getString(R.string.analysis_sleep_hr) + "0" + MainActivity.getInstance().getResources().getString(R.string.analysis_sleep_mn));
      mViewHolder.generalSleepTime.setText("0" + MainActivity.getInstance().getResources().getString(R.string.analysis_sleep_hr) + "0" + MainActivity.getInstance().getResources().getString(R.string.analysis_sleep_mn));
    } else {
      SleepDataDaily todaySleepDataDaily = DBHelper.getInstance().dbSleepData.get(getYesterdayDateString());
      // getSleepTime is treated as minutes and divided as integers, e.g. 450 gives 7 hours and 450
      // - 420 = 30 minutes, shown as "07" plus the hour text, then "30" plus the minute text.
      int sleep_total_hour = (int) Math.floor(todaySleepDataDaily.getSleepTime() / 60);
      int sleep_total_minute = todaySleepDataDaily.getSleepTime()-sleep_total_hour*60;
      
      // Values below 10 get a leading "0"; larger values print all their digits.
      mViewHolder.todaySleepTime.setText(new StringBuilder().append(sleep_total_hour >= 10 ? "" : "0").append(sleep_total_hour).append(MainActivity.getInstance().getResources().getString(R.string.analysis_sleep_hr)).append(sleep_total_minute >= 10 ? "" : "0").append(sleep_total_minute).append(MainActivity.getInstance().getResources().getString(R.string.analysis_sleep_mn)).toString());
    }
    // The average covers every stored day, not just the charted week or month.
    if (!DBHelper.getInstance().dbSleepData.isEmpty()) {
      int total_minute_sleep = 0;
      int total_days = 0;
      for (SleepDataDaily data : DBHelper.getInstance().dbSleepData.values()) {
        total_days ++;
        total_minute_sleep += data.getSleepTime();
      }
      // total_days is at least 1 here because the map is not empty.
      // Integer division already truncates, e.g. 1000 over 3 days gives 333, shown as "05" and
      // "33".
      int averageTime = (int) Math.floor(total_minute_sleep/total_days);
      int averageH = (int) Math.floor(averageTime/60);
      int averageM = averageTime - (averageH*60);
      mViewHolder.generalSleepTime.setText(new StringBuilder().append(averageH >= 10 ? "" : "0").append(averageH).append(MainActivity.getInstance().getResources().getString(R.string.analysis_sleep_hr)).append(averageM >= 10 ? "" : "0").append(averageM).append(MainActivity.getInstance().getResources().getString(R.string.analysis_sleep_mn)).toString());
    }
    // Chart options: 1 = week, 2 = year, 3 = month
    if (mViewHolder.selectorGroup.getCheckedRadioButtonId() == -1) {
      mViewHolder.radioWeek.setChecked(true);
      drawChart(1);
    }
    // Styling: no description, no zoom, the left axis starts at 0, the right axis is hidden and
    // the x labels sit at the bottom.
    mViewHolder.chart.getDescription().setEnabled(false);
    mViewHolder.chart.setMaxVisibleValueCount(40);
    mViewHolder.chart.setPinchZoom(false);
    mViewHolder.chart.setDoubleTapToZoomEnabled(false);
    mViewHolder.chart.setDrawGridBackground(false);
    mViewHolder.chart.getAxisLeft().setAxisMinimum(0f);
    mViewHolder.chart.getAxisRight().setEnabled(false);
    mViewHolder.chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
    Legend legend = mViewHolder.chart.getLegend();
    legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
    legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
    legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
    legend.setDrawInside(false);
    legend.setFormSize(8f);
    legend.setFormToTextSpace(4f);
    legend.setXEntrySpace(6f);
    // The week button maps to option 1 and the month button to option 3; any other ID is ignored.
    mViewHolder.selectorGroup.setOnCheckedChangeListener((group, checkedId) -> {
      switch(checkedId) {
        case R.id.rb_fragment_analysis_sleep_week:
          drawChart(1);
          break;
        case R.id.rb_fragment_analysis_sleep_month:
          drawChart(3);
          break;
      }
    });

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_analysis_sleep, container, false);
    initializeViewHolder(view);
    initializeViewData(view);
    initializeViewListeners(view);
    return view;
  }

  private Calendar mCalendar;
  /**
   * Option 1 draws the week; any other value draws the month.
   */
  private void drawChart(int option) {
    ArrayList<Entry> entries;
    if (option == 1) {
      entries =  getWeekSleepValue();
    } else {
      entries = getMonthSleepValue();
    }
    // Later draws reuse the existing dataset: its values are replaced, then both the data and the
    // chart are notified so the axis ranges are recomputed. The first draw builds a new dataset
    // instead.
    if (mViewHolder.chart.getData() != null &&
            mViewHolder.chart.getData().getDataSetCount() > 0) {
      LineDataSet set1 = (LineDataSet) mViewHolder.chart.getData().getDataSetByIndex(0);
      set1.setValues(entries);
      if (option == 2) {
        int currentMonth = mCalendar.get(Calendar.MONTH);
        set1.setLabel(MainActivity.getInstance().getResources().getString(R.string.analysis_sleep_time));
      } else {
        set1.setLabel(MainActivity.getInstance().getResources().getString(R.string.analysis_sleep_time));
      }
      mViewHolder.chart.getData().notifyDataChanged();
      mViewHolder.chart.notifyDataSetChanged();
    } else {
      LineDataSet set1;
      if (option == 2) {
        int currentMonth = mCalendar.get(Calendar.MONTH);
        set1 = new LineDataSet(entries, MainActivity.getInstance().getResources().getString(R.string.analysis_sleep_time));
      } else {
        set1 = new LineDataSet(entries, MainActivity.getInstance().getResources().getString(R.string.analysis_sleep_time));
      }
      // Red line with circles at each point, and no value text drawn beside the points.
      set1.setLineWidth(2.5f);
      set1.setCircleRadius(4.5f);
      set1.setColor(Color.rgb(204, 0, 0));
      set1.setCircleColor(Color.rgb(204, 0, 0));
      set1.setDrawValues(false);
      ArrayList<ILineDataSet> dataSetsLine = new ArrayList<>();
      dataSetsLine.add(set1);
      LineData data = new LineData(dataSetsLine);
      data.setValueFormatter(new Formatter());
      mViewHolder.chart.setData(data);
    }
    // Both paths end here, so the chart redraws after either a replacement or a first build.
    mViewHolder.chart.invalidate();
  }


  /**
   * Builds seven entries, Monday first, and installs matching axis labels.
   */
  private ArrayList<Entry> getWeekSleepValue() {
    List<Data> dataList = new ArrayList<>();
    String[] values = getCurrentWeek();
    ArrayList<Entry> entries = new ArrayList<>();
    for (int i = 0; i < values.length; i++) {
      SleepDataDaily sleepData = DBHelper.getInstance().dbSleepData.get(values[i]);
      if (sleepData != null) {
        // Only whole hours are plotted, e.g. 450 minutes plots as 7.
        int sleepHours = (int) Math.floor(sleepData.getSleepTime() / 60);
        String xAxisAll = values[i];
        // Strip the year; a week may span two years
        String xAxisValue = xAxisAll.substring(xAxisAll.indexOf('-') + 1);
        float x = i;
        float yValue = sleepHours;
        dataList.add(new Data(x, yValue, xAxisValue));
      } else {
        String xAxisAll = values[i];
        String xAxisValue = xAxisAll.substring(xAxisAll.indexOf('-') + 1);
        float x = i;
        float yValue = 0;
        dataList.add(new Data(x, yValue, xAxisValue));
      }
    }
    // Replaces any previous formatter. The index is clamped into range, so an axis value of -0.5
    // maps to index 0 and 9 maps to index 6.
    mViewHolder.chart.getXAxis().setValueFormatter(new ValueFormatter() {
      @Override
      public String getFormattedValue(float value) {
        int arrayIndex = Math.min(Math.max((int) value, 0), dataList.size() - 1);
        return dataList.get(arrayIndex).xAxisValue;
      }
    });
    // getCurrentWeek always returns seven keys, so dataList holds exactly seven items.
    for (int i = 0; i < 7; i++) {
      Data data = dataList.get(i);
      entries.add(new Entry(data.xValue, data.yValue));
    }
    return entries;
  }

  private ArrayList<Entry> getMonthSleepValue() {
    ArrayList<Entry> entries = new ArrayList<>();
    List<Data> dataList = new ArrayList<>();
    // Each month key starts with this same year text, because getCurrentMonth builds its keys from
    // today's year. Splitting on it therefore leaves "MM-dd".
    String yearPrefix = String.valueOf(Calendar.getInstance().get(Calendar.YEAR))+"-";
    String[] dates_month = getCurrentMonth();
    for (int i = 0; i < dates_month.length; i++) {
      SleepDataDaily sleepData = DBHelper.getInstance().dbSleepData.get(dates_month[i]);
      if (sleepData != null) {
        int sleepHours = (int) Math.floor(sleepData.getSleepTime() / 60);
        String xAxisAll = dates_month[i];
        // For a key in the current year, element [1] is the "MM-dd" text after the prefix.
        String xAxisValue = xAxisAll.split(yearPrefix)[1];
        float x = i;
        float yValue = sleepHours;
        dataList.add(new Data(x, yValue, xAxisValue));
      } else {
        String xAxisAll = dates_month[i];
        String xAxisValue = xAxisAll.split(yearPrefix)[1];
        float x = i;
        float yValue = 0;
        dataList.add(new Data(x, yValue, xAxisValue));
      }

    }
    mViewHolder.chart.getXAxis().setValueFormatter(new ValueFormatter() {
      @Override
      public String getFormattedValue(float value) {
        int arrayIndex = Math.min(Math.max((int) value, 0), dataList.size() - 1);
        return dataList.get(arrayIndex).xAxisValue;
      }
    });
    // One entry for each day of the month, 28 to 31 in all.
    for (int i = 0; i < dates_month.length; i++) {
      Data data = dataList.get(i);
      entries.add(new Entry(data.xValue, data.yValue));
    }
    return entries;
  }

  /**
   * Resets the shared mCalendar to this week's Monday. getNextWeek reads mCalendar and advances
   * it, so this reset must come first.
   */
  private String[] getCurrentWeek() {
    mCalendar = Calendar.getInstance();
    mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
    // With Monday as the first day, this moves to the Monday of the week containing today, e.g. a
    // Sunday goes back six days.
    mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    return getNextWeek();
  }

  /**
   * The year, the month and the day count come from the current date. The month and day are
   * zero-padded to match the "yyyy-MM-dd" keys of dbSleepData.
   */
  private String[] getCurrentMonth() {
    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    Calendar cal = Calendar.getInstance();
    // MONTH is zero-based, hence the +1. The month is not padded, but the "MM" pattern also parses
    // a one-digit month.
    String currentTimeString = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-01";
    DateFormat dtformat = new SimpleDateFormat("yyyy-MM-dd");
    Date datem = null;
    try {
      datem = dtformat.parse(currentTimeString);
    } catch (ParseException e) {
      e.printStackTrace();
    }

    // The day count is read while cal still holds today, before setTime moves it to the first of
    // the month.
    int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    cal.setTime(datem);
    String[] values = new String[maxDay];
    for (int i = 0; i < maxDay; i++) {
      String mm = "";
      if (cal.get(Calendar.MONTH) + 1 < 10) {
        mm = "0" + (String.valueOf((cal.get(Calendar.MONTH) + 1)));
      } else {
        mm = String.valueOf((cal.get(Calendar.MONTH) + 1));
      }
      String dd = "";
      if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
        dd = "0" + (String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
      } else {
        dd = String.valueOf((cal.get(Calendar.DAY_OF_MONTH)));
      }
      values[i] = String.valueOf(currentYear) + "-" + mm + "-" + dd;
      // Advances one day; the loop stops after maxDay days, so it never reaches the next month.
      cal.add(Calendar.DATE, 1);
    }
    return values;
  }

  /**
   * Writes seven consecutive keys starting at mCalendar and leaves mCalendar seven days later.
   */
  private String[] getNextWeek() {
    String[] values = new String[7];
    for (int i = 0; i < 7; i++) {
      String mm = "";
      if (mCalendar.get(Calendar.MONTH) + 1 < 10) {
        mm = "0" + (String.valueOf((mCalendar.get(Calendar.MONTH) + 1)));
      } else {
        mm = String.valueOf((mCalendar.get(Calendar.MONTH) + 1));
      }
      String dd = "";
      if (mCalendar.get(Calendar.DAY_OF_MONTH) < 10) {
        dd = "0" + (String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH)));
      } else {
        dd = String.valueOf((mCalendar.get(Calendar.DAY_OF_MONTH)));
      }
      // The year is taken from each day, so a week that crosses into a new year gets the right
      // keys.
      values[i] = String.valueOf(mCalendar.get(Calendar.YEAR)) + "-" + mm + "-" + dd;
      mCalendar.add(Calendar.DATE, 1);
    }
    return values;
  }

  /**
   * Formats values with one decimal place, e.g. 7 gives "7.0". With this pattern a value below 1
   * has no leading digit, so 0.5 gives ".5".
   */
  private class Formatter extends ValueFormatter {
    private final DecimalFormat mFormat;

    Formatter() {
      mFormat = new DecimalFormat("######.0");
    }

    @Override
    public String getFormattedValue(float value) {
      return mFormat.format(value);
    }
  }

  private void initializeViewListeners(View view) {}
}
