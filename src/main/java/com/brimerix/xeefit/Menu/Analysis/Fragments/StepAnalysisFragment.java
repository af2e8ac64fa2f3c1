/*
 * Shows step statistics in a fragment: a line chart of daily step counts for the current week or
 * month, plus today's steps, today's distance and the average steps per stored day. onCreateView
 * binds the layout's widgets into a ViewHolder, then initializeViewData selects the week view on a
 * fresh view, styles the chart and fills the text fields. Both chart views build "yyyy-MM-dd"
 * keys, look them up in DBHelper's dbStepData map and wrap each day in a Data record; the x-axis
 * formatter reads that record's label. Days missing from the map plot as zero. The radio group
 * listener redraws the chart when the selection changes.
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
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.brimerix.xeefit.DbModel.StepDataDaily;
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
import java.util.Locale;

public class StepAnalysisFragment extends Fragment {

    /**
     * Filled by initializeViewHolder; every other method dereferences it, so that call must come
     * first.
     */
    private ViewHolder mViewHolder;
    /**
     * Shared week cursor: getCurrentWeek resets it to this week's Monday and getNextWeek moves it
     * forward one day per key.
     */
    private Calendar mCalendar;
    /**
     * Formats today's distance with up to three decimals and no trailing zeros, e.g. 1.5 gives
     * "1.5" and 2.34567 gives "2.346".
     */
    private static DecimalFormat df2 = new DecimalFormat("#.###");

    public static Fragment newInstance() {
        return new StepAnalysisFragment();
    }

    /**
     * Each lookup needs the view inflated from fragment_analysis_step; an id missing from that
     * layout leaves its field null.
     */
    private void initializeViewHolder(View view) {
        mViewHolder = new ViewHolder();
        mViewHolder.chart = view.findViewById(R.id.fragment_analysis_step_chart);
        mViewHolder.todayStep = view.findViewById(R.id.tv_fragment_analysis_step_today);
        mViewHolder.todayStepDistance = view.findViewById(R.id.tv_fragment_analysis_step_today_distance);
        mViewHolder.generalStep = view.findViewById(R.id.tv_fragment_analysis_step_general);
        mViewHolder.generalStepDistance = view.findViewById(R.id.tv_fragment_analysis_step_general_distance);
        mViewHolder.selectorGroup = view.findViewById(R.id.rg_fragment_analysis_step);
        mViewHolder.radioWeek = view.findViewById(R.id.rb_fragment_analysis_step_week);
        mViewHolder.radioMonth = view.findViewById(R.id.rb_fragment_analysis_step_month);
    }


    private void initializeViewData(View view) {

        // -1 means no button is checked, as on a freshly inflated view. The listener is attached
        // further down, so checking radioWeek here does not fire it; the week chart is drawn
        // directly instead.
        if(mViewHolder.selectorGroup.getCheckedRadioButtonId() == -1) {
            mViewHolder.radioWeek.setChecked(true);
            drawChart(1);
            setValues(1);
        }

        Description description = mViewHolder.chart.getDescription();
        description.setEnabled(false);

        mViewHolder.chart.setMaxVisibleValueCount(40);

        // scaling can now only be done on x- and y-axis separately
        mViewHolder.chart.setPinchZoom(false);

        mViewHolder.chart.setDoubleTapToZoomEnabled(false);
        mViewHolder.chart.setDrawGridBackground(false);

        YAxis leftAxis = mViewHolder.chart.getAxisLeft();
        // Step counts start the left axis at zero, not at the smallest value in the data.
        leftAxis.setAxisMinimum(0f);

        // Only the left axis shows values.
        mViewHolder.chart.getAxisRight().setEnabled(false);

        XAxis xLabels = mViewHolder.chart.getXAxis();
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);

        Legend l = mViewHolder.chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);


        // Only 1 (week) and 3 (month) are passed; drawChart treats any value other than 1 as the
        // month view.
        mViewHolder.selectorGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_fragment_analysis_step_week:
                    drawChart(1);
                    setValues(1);
                    break;
                case R.id.rb_fragment_analysis_step_month:
                    drawChart(3);
                    setValues(3);
                    break;
            }
        });

        // The key is today's date in the same "yyyy-MM-dd" form the chart keys use. With no entry
        // for today, the field keeps its layout text unless the total below is zero.
        if(DBHelper.getInstance().dbStepData.get(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date())) != null) {
            mViewHolder.todayStep.setText(DBHelper.getInstance().dbStepData.get(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date())).getStepCount() + "");
        }

        // Adds the distance of every entry whose own date string equals today's. Double.valueOf
        // throws NumberFormatException on a non-numeric distance.
        double distanceToday = 0;
        for (StepDataDaily data : DBHelper.getInstance().dbStepData.values()) {
            if(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()).equals(data.getDate())) {
                distanceToday += Double.valueOf(data.getDistance());
            }
        }

        // The average uses integer division over all stored days. For example, 9000, 4000 and 2000
        // give 15000 / 3 = 5000, and 10001 over two days truncates to 5000.
        int stepSum = 0;
        int count = 0;
        for (StepDataDaily data : DBHelper.getInstance().dbStepData.values()) {
            count++;
            stepSum += data.getStepCount();
        }

        // A nonzero sum means at least one entry was counted, so count is never zero in the
        // division. An empty map lands in the else branch, where all three fields show "0".
        if(stepSum != 0) {
            mViewHolder.todayStepDistance.setText(df2.format(distanceToday) + "");
            mViewHolder.generalStep.setText((stepSum / count) + "");
        } else {
            mViewHolder.todayStepDistance.setText("0");
            mViewHolder.generalStep.setText("0");
            mViewHolder.todayStep.setText("0");
        }
    }

    /**
     * Type 1 plots the week; any other value plots the month. The matching value method also
     * installs the x-axis label formatter before the data set is built or reused.
     */
    private void drawChart(int type) {

        ArrayList<Entry> values;

        if(type == 1) {
            values = getWeekStepValue();
        } else  {
            values = getMonthStepValue();;
        }


        LineDataSet set1;
        // When the chart already holds data, the first data set is reused and only its entries are
        // replaced, so the styling applied on first creation stays.
        if (mViewHolder.chart.getData() != null &&
                mViewHolder.chart.getData().getDataSetCount() > 0) {

            set1 = (LineDataSet) mViewHolder.chart.getData().getDataSetByIndex(0);
            set1.setValues(values);

            // Both branches set the same step-count label string.
            if(type == 2) {
                mCalendar.get(Calendar.MONTH);
                set1.setLabel(MainActivity.getInstance().getResources().getString(R.string.analysis_step_count));
            } else {
                set1.setLabel(MainActivity.getInstance().getResources().getString(R.string.analysis_step_count));
            }

            // Both notifications are needed: the first recomputes the data's min and max, the
            // second the chart's axis ranges. Without them, a switch from 7 to 31 points would
            // keep the old x range.
            mViewHolder.chart.getData().notifyDataChanged();
            mViewHolder.chart.notifyDataSetChanged();

        } else {

            if(type == 2) {
                mCalendar.get(Calendar.MONTH);
                set1 = new LineDataSet(values, MainActivity.getInstance().getResources().getString(R.string.analysis_step_count));
            } else {
                set1 = new LineDataSet(values, MainActivity.getInstance().getResources().getString(R.string.analysis_step_count));
            }

            // Styling is applied only when the data set is first created.
            set1.setLineWidth(2.5f);
            set1.setCircleRadius(4.5f);
            set1.setColor(Color.rgb(204, 0, 0));
            set1.setCircleColor(Color.rgb(204, 0, 0));
            set1.setDrawValues(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            LineData data = new LineData(dataSets);
            // Value drawing is turned off above, so this formatter only matters if setDrawValues
            // is later enabled.
            data.setValueFormatter(new Formatter());

            mViewHolder.chart.setData(data);
        }

        // Requests a redraw so both new and reused data appear.
        mViewHolder.chart.invalidate();
    }

    private void setValues(int type) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. Both parts are zero-padded to two digits, so
        // the fifth of March becomes "03-05".
        int month = calendar.get(Calendar.MONTH)+1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String monthString = String.valueOf(month);
        String dayString = String.valueOf(day);
        String today;

        if (month < 10) {
            monthString="0"+String.valueOf(month);
        }
        if (day < 10) {
            dayString="0"+String.valueOf(day);
        }
        today=monthString+"-"+dayString;
    }

    /**
     * Builds seven entries, Monday to Sunday, with x values 0 to 6 taken from the loop index.
     */
    private ArrayList<Entry> getWeekStepValue() {

        List<Data> dataList = new ArrayList<>();
        String[] currentWeekDay = getCurrentWeek();

        ArrayList<Entry> weekValue = new ArrayList<>();
        int i = 0;
        for (String day : currentWeekDay) {

            StepDataDaily stepData = DBHelper.getInstance().dbStepData.get(day);
            // axis label is the date without its year part, so weeks spanning two years work too
            String label = day.substring(day.indexOf("-") + 1);
            if (stepData != null) {
                dataList.add(new Data(i, stepData.getStepCount(), label));
            } else {
                dataList.add(new Data(i, 0, label));
            }
            i++;
        }


        mViewHolder.chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Clamps the axis value into the list's range, since the chart can ask for ticks
                // beyond the entries: 7.3 truncates to 7 and is clamped to 6, and -0.5 truncates
                // to 0.
                return dataList.get(Math.min(Math.max((int) value, 0), dataList.size() - 1)).xAxisValue;
            }
        });


        // Seven is fixed because getCurrentWeek always returns seven keys.
        for (i = 0; i < 7; i++) {
            Data data = dataList.get(i);
            Entry entry = new Entry(data.xValue, data.yValue);
            weekValue.add(entry);
        }

        return weekValue;
    }

    /**
     * Builds one entry per day of the current month, so there are 28 to 31 points with x from 0 to
     * length - 1.
     */
    private ArrayList<Entry> getMonthStepValue() {

        ArrayList<Entry>  stepValue = new ArrayList<>();
        List<Data> dataList = new ArrayList<>();

        int i = 0;
        // This prefix, today's year, is split off each "yyyy-MM-dd" key to leave an "MM-dd" label.
        String yearPrefix = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) + "-";
        String[] currentMonthDay = getCurrentMonth();

        for (String day : currentMonthDay) {
            StepDataDaily stepData = DBHelper.getInstance().dbStepData.get(day);

            if (stepData != null) {
                // Splitting "yyyy-MM-dd" on "yyyy-" gives an empty first part and "MM-dd" as the
                // second, which becomes the label. This relies on getCurrentMonth using the
                // current year for its keys.
                dataList.add(new Data(i, stepData.getStepCount(), day.split(yearPrefix)[1]));
            } else {
                dataList.add(new Data(i, 0, day.split(yearPrefix)[1]));
            }
            i++;
        }


        mViewHolder.chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return dataList.get(Math.min(Math.max((int) value, 0), dataList.size() - 1)).xAxisValue;
            }
        });


        for (i = 0; i < currentMonthDay.length; i++) {
            Data data = dataList.get(i);
            Entry entry = new Entry(data.xValue, data.yValue);
            stepValue.add(entry);
        }
        return stepValue;
    }

    /**
     * Makes Monday the first day of the week, then moves to that week's Monday. On a Sunday this
     * goes back six days, since Sunday ends a Monday-first week.
     */
    private String[] getCurrentWeek() {
        mCalendar = Calendar.getInstance();
        mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        mCalendar.set(Calendar.DAY_OF_WEEK, mCalendar.MONDAY);
        String[] showDate = getNextWeek();

        return showDate;
    }

    /**
     * Returns one zero-padded "yyyy-MM-dd" key per day of the current month, from day 01 to the
     * month's last day, matching the key format of dbStepData. The year, month and days come from
     * a fresh Calendar.
     */
    private String[] getCurrentMonth() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar calendar = Calendar.getInstance();
        // Month and day are unpadded here, such as "yyyy-3-01"; SimpleDateFormat still parses
        // single-digit numbers under "MM" and "dd".
        String dateSubString = calendar.get(Calendar.YEAR)+"-"+((calendar.get(Calendar.MONTH)+1))+"-"+"01";
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = null;
        try {
            d1 = format.parse(dateSubString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The month length is read from today's calendar before setTime. That is the same month,
        // so February in a leap year gives 29.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.setTime(d1);
        String[] monthDays = new String[days];
        for (int i = 0; i < days; i++) {
            // The month and the day are each padded to two digits, so month 3 and day 9 produce
            // "-03-09", matching the map's keys.
            monthDays[i] = year+"-"+((calendar.get(Calendar.MONTH)+1 )<10? ("0"+String.valueOf(calendar.get(Calendar.MONTH)+1)) :String.valueOf(calendar.get(Calendar.MONTH)+1)) + "-" + (calendar.get(Calendar.DATE)<10? ("0"+String.valueOf(calendar.get(Calendar.DATE))):String.valueOf(calendar.get(Calendar.DATE)));
            calendar.add(Calendar.DATE, 1);
        }
        return monthDays;

    }

    /**
     * Advances mCalendar by seven days as it builds the keys, leaving it on the following Monday.
     */
    private String[] getNextWeek() {
        String[] mondayDate = new String[7];

        for (int i = 0; i < 7; i++) {
            // The year is read from mCalendar on each step, so a week running into January gets
            // the new year in its later keys.
            mondayDate[i] = mCalendar.get(Calendar.YEAR) + "-" + ((mCalendar.get(Calendar.MONTH) + 1) < 10 ? ("0" + String.valueOf(mCalendar.get(Calendar.MONTH)+1)) : String.valueOf(mCalendar.get(Calendar.MONTH) + 1)) + "-" + ( mCalendar.get(Calendar.DATE) < 10 ? ("0" + String.valueOf(mCalendar.get(Calendar.DATE))) : String.valueOf(mCalendar.get(Calendar.DATE)));
            mCalendar.add(Calendar.DATE, 1);
        }
        return mondayDate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The holder must exist before initializeViewData, which reads its widgets.
        View view = inflater.inflate(R.layout.fragment_analysis_step, container, false);
        initializeViewHolder(view);
        initializeViewData(view);
        initializeViewListeners(view);
        return view;
    }

    private void initializeViewListeners(View view) {
    }

    /**
     * One chart point: x is the day's position in the period, y is its step count, and xAxisValue
     * is the "MM-dd" label.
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


    /**
     * Always shows one decimal with no grouping, e.g. 1234 becomes "1234.0".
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

    /**
     * Holds the widgets looked up once per inflated view so later methods can skip repeated
     * findViewById calls.
     */
    private class ViewHolder {

         LineChart chart;
         TextView todayStep;
         TextView todayStepDistance;
         TextView generalStep;
         TextView generalStepDistance;
        RadioGroup selectorGroup;
        RadioButton radioWeek;
        RadioButton radioMonth;
    }

}
