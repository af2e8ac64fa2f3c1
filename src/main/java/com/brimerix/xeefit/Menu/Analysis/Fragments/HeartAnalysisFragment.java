/*
 * Shows heart-rate figures for today and for all stored days, and a line chart of daily average
 * heart rate for either the current Monday-to-Sunday week or the current calendar month.
 * onCreateView binds the views first, then initializeViewData fills the text views from DBHelper's
 * dbHeartData map (keyed by zero-padded "yyyy-MM-dd" strings), draws the default week chart and
 * attaches the radio listener that redraws it. drawChart asks getWeekHeartValue or
 * getMonthHeartValue for entries; each builder also installs an x-axis formatter that turns an
 * entry index into an MM-dd label. The first draw creates and styles the data set, and later draws
 * swap its values in place.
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
import com.brimerix.xeefit.DbModel.HeartDataDaily;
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

/**
 * Each view is rebuilt from the database on every onCreateView; nothing is cached between views.
 */
public class HeartAnalysisFragment extends Fragment {
    private ViewHolder mViewHolder;
    /**
     * Only getCurrentWeek sets this; it is left on the Monday after this week.
     */
    private Calendar mCalendar;

    public static Fragment newInstance() {
        Fragment fragment = new HeartAnalysisFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_analysis_heart, container, false);
        // The holder must be filled before initializeViewData, which reads and writes its views.
        initializeViewHolder(view);
        initializeViewData(view);
        initializeViewListeners(view);
        return view;
    }

    private void initializeViewHolder(View view) {
        mViewHolder = new ViewHolder();
        mViewHolder.chart = view.findViewById(R.id.fragment_analysis_heart_rate_chart);
        mViewHolder.todayHeartAvg = view.findViewById(R.id.tv_fragment_analysis_heart_today_avg);
        mViewHolder.generalHeartAvg = view.findViewById(R.id.tv_fragment_analysis_heart_general_avg);

        mViewHolder.todayHeartMax = view.findViewById(R.id.tv_fragment_heart_today_max);
        mViewHolder.todayHeartMin = view.findViewById(R.id.tv_fragment_heart_today_min);

        mViewHolder.generalHeartMax = view.findViewById(R.id.tv_fragment_heart_general_max);
        mViewHolder.generalHeartMin = view.findViewById(R.id.tv_fragment_heart_general_min);

        mViewHolder.selectorGroup = view.findViewById(R.id.rg_fragment_analysis_heart_rate);
        mViewHolder.radioWeek = view.findViewById(R.id.rb_fragment_analysis_heart_rate_week);
        mViewHolder.radioMonth = view.findViewById(R.id.rb_fragment_analysis_heart_rate_month);
    }

    private void initializeViewData(View view) {
        // -1 means no button is checked, as on a fresh inflate. The week button is checked before
        // the listener is attached further down, so the chart is drawn once here rather than also
        // through the listener.
        if (mViewHolder.selectorGroup.getCheckedRadioButtonId() == -1) {
            mViewHolder.radioWeek.setChecked(true);
            drawChart(1);
        }

        // The pattern must match the dbHeartData keys, or today's lookup finds nothing.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String date = formatter.format(new Date());

        HeartDataDaily data = DBHelper.getInstance().dbHeartData.get(date);
        // When today has no record, today's figures show 0. The all-time figures are computed
        // from every stored day, and show 0 only when none is stored.
        if(data == null){
            mViewHolder.todayHeartAvg.setText("0");
            mViewHolder.generalHeartAvg.setText("0");

            mViewHolder.todayHeartMax.setText(MainActivity.getInstance().getResources().getString(R.string.analysis_heart_max)+"0");
            mViewHolder.todayHeartMin.setText(MainActivity.getInstance().getResources().getString(R.string.analysis_heart_min)+"0");

            mViewHolder.generalHeartMax.setText(MainActivity.getInstance().getResources().getString(R.string.analysis_heart_max)+"0");
            mViewHolder.generalHeartMin.setText(MainActivity.getInstance().getResources().getString(R.string.analysis_heart_min)+"0");
        }else{
            // Concatenating with "" turns each figure into a String before it reaches setText.
            mViewHolder.todayHeartAvg.setText(data.getAvg()+"");
            mViewHolder.todayHeartMax.setText(data.getMax()+"");
            mViewHolder.todayHeartMin.setText(data.getMin()+"");
        }
        if(!DBHelper.getInstance().dbHeartData.isEmpty()){
            // 400 is the starting ceiling for the minimum. countGeneral is at least 1 here because
            // the map is not empty, so the division below never divides by zero.
            int minGeneral = 400, maxGeneral = 0, countGeneral = 0, sumGeneral= 0;
            // The all-time average is the mean of the daily averages, so every day weighs the same
            // whatever its number of readings.
            for (HeartDataDaily item: DBHelper.getInstance().dbHeartData.values()) {
                countGeneral++;
                sumGeneral += item.getAvg();
                if(item.getMax() > maxGeneral) maxGeneral = item.getMax();
                if(item.getMin() < minGeneral) minGeneral = item.getMin();
            }
            // Both operands are ints, so the division already truncates before Math.floor: daily
            // averages 70, 72 and 73 sum to 215, and 215 / 3 gives 71.
            int avgGeneral = (int) Math.floor(sumGeneral / countGeneral);

            mViewHolder.generalHeartMax.setText(MainActivity.getInstance().getResources().getString(R.string.analysis_heart_max)+maxGeneral);
            mViewHolder.generalHeartMin.setText(MainActivity.getInstance().getResources().getString(R.string.analysis_heart_min)+minGeneral);

            mViewHolder.generalHeartAvg.setText(avgGeneral+"");

        }

        mViewHolder.chart.getDescription().setEnabled(false);
        mViewHolder.chart.setMaxVisibleValueCount(40);
        mViewHolder.chart.setPinchZoom(false);
        mViewHolder.chart.setDoubleTapToZoomEnabled(false);
        mViewHolder.chart.setDrawGridBackground(false);
        // Days without data are plotted as 0, so the left axis starts at 0 to keep them on the
        // baseline.
        mViewHolder.chart.getAxisLeft().setAxisMinimum(0f);
        mViewHolder.chart.getAxisRight().setEnabled(false);
        mViewHolder.chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        // The legend sits below the chart at the right, outside the drawing area.
        final Legend lLegend = mViewHolder.chart.getLegend();
        lLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        lLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        lLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        lLegend.setDrawInside(false);
        lLegend.setFormSize(8f);
        lLegend.setFormToTextSpace(4f);
        lLegend.setXEntrySpace(6f);


        // The month button passes 3; drawChart treats any type other than 1 as a month.
        mViewHolder.selectorGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Only the week and month button ids redraw; any other id is ignored.
            switch (checkedId) {
                case R.id.rb_fragment_analysis_heart_rate_week:
                    drawChart(1);
                    break;
                case R.id.rb_fragment_analysis_heart_rate_month:
                    drawChart(3);
                    break;
            }
        });

    }

    /**
     * All listeners are attached in initializeViewData, so nothing is done here.
     */
    private void initializeViewListeners(View view) {
    }

    /**
     * type 1 draws the current week; every other value draws the current month.
     */
    private void drawChart(int type) {
        ArrayList<Entry> listData;
        if(type == 1){
            listData = getWeekHeartValue();
        }else{
            listData = getMonthHeartValue();
        }
        // On redraws the existing first data set is reused, so the line width, colours and
        // formatter set when it was created stay in effect.
        if (mViewHolder.chart.getData() != null &&
                mViewHolder.chart.getData().getDataSetCount() > 0) {
            LineDataSet lineDataSet = (LineDataSet) mViewHolder.chart.getData().getDataSetByIndex(0);
            lineDataSet.setValues(listData);
            if (type == 2) {
                mCalendar.get(Calendar.MONTH);
                lineDataSet.setLabel(MainActivity.getInstance().getResources().getString(R.string.analysis_heart_rate));
            } else {
                lineDataSet.setLabel(MainActivity.getInstance().getResources().getString(R.string.analysis_heart_rate));
            }
            // Both calls are needed: the first recomputes the data's min and max, the second
            // recalculates the axes and legend from them.
            mViewHolder.chart.getData().notifyDataChanged();
            mViewHolder.chart.notifyDataSetChanged();
        } else {
            LineDataSet lineDataSet;
            if (type == 2) {
                mCalendar.get(Calendar.MONTH);
                lineDataSet = new LineDataSet(listData, MainActivity.getInstance().getResources().getString(R.string.analysis_heart_rate));
            } else {
                lineDataSet = new LineDataSet(listData, MainActivity.getInstance().getResources().getString(R.string.analysis_heart_rate));
            }
            // The line and its circles share one red, and values are not drawn beside the points.
            lineDataSet.setLineWidth(2.5f);
            lineDataSet.setCircleRadius(4.5f);
            lineDataSet.setColor(Color.rgb(204, 0, 0));
            lineDataSet.setCircleColor(Color.rgb(204, 0, 0));
            lineDataSet.setDrawValues(false);
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(lineDataSet);
            LineData lineData = new LineData(dataSets);
            // Formatter shows one decimal place, as described on that class.
            lineData.setValueFormatter(new Formatter());
            mViewHolder.chart.setData(lineData);
        }
        // invalidate makes the chart redraw with the new data and formatter.
        mViewHolder.chart.invalidate();
    }

    /**
     * Returns seven entries, Monday to Sunday of this week, with x as the day index 0 to 6 and y
     * as that day's stored average, or 0 when the day has no record.
     */
    private ArrayList<Entry> getWeekHeartValue() {
        String[] days = getCurrentWeek();
        ArrayList<Entry> value = new ArrayList<>();
        final List<Data> dataList = new ArrayList<>();
        for (int i = 0; i < days.length; i++) {
            String day = days[i];
            // Axis label is the date without its year part
            String label = day.split("-", 2)[1];
            HeartDataDaily entity = DBHelper.getInstance().dbHeartData.get(day);
            if (entity != null) {
                dataList.add(new Data(i, entity.getAvg(), label));
            }else{
                dataList.add(new Data(i, 0, label));
            }
        }

        // The formatter is replaced on every draw and keeps this dataList, so labels always belong
        // to the last built range. Clamping keeps any axis value in range: -1 maps to index 0 and
        // 9 maps to index 6.
        mViewHolder.chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                final int i = Math.min(Math.max((int) value, 0), dataList.size() - 1);
                return dataList.get(i).xAxisValue;
            }
        });

        // Seven matches the seven days getCurrentWeek returns.
        for (int i = 0; i < 7; i++) {
            value.add(new Entry(dataList.get(i).xValue, dataList.get(i).yValue));
        }
        return value;
    }

    /**
     * One chart point: x is the day's index in the range, y its average, xAxisValue its MM-dd
     * label.
     */
    private class Data {
        final float xValue;
        final float yValue;
        final String xAxisValue;

        Data(float xValue, float yValue, String xAxisValue) {
            this.xAxisValue = xAxisValue;
            this.yValue = yValue;
            this.xValue = xValue;
        }
    }

    /**
     * Same as the week builder but over every day of the current month, so it returns 28 to 31
     * entries.
     */
    private ArrayList<Entry> getMonthHeartValue() {
        ArrayList<Entry> value = new ArrayList<>();
        final List<Data> dataList = new ArrayList<>();
        // getCurrentMonth builds its dates with this same year, today's, so splitting on "year-"
        // always leaves an MM-dd label.
        String yearPrefix = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) + "-";
        String[] days = getCurrentMonth();
        for (int i = 0; i < days.length; i++) {
            String day = days[i];
            HeartDataDaily entity = DBHelper.getInstance().dbHeartData.get(day);
            if (entity != null) {
                dataList.add(new Data(i, entity.getAvg(), day.split(yearPrefix)[1]));
            }else{
                dataList.add(new Data(i, 0, day.split(yearPrefix)[1]));
            }
        }

        mViewHolder.chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Clamping bounds the index by the month's length, for example 0 to 29 for a
                // 30-day month.
                final int i = Math.min(Math.max((int) value, 0), dataList.size() - 1);
                return dataList.get(i).xAxisValue;
            }
        });

        for (int i = 0; i < dataList.size(); i++) {
            value.add(new Entry(dataList.get(i).xValue, dataList.get(i).yValue));
        }
        return value;
    }

    /**
     * Moves mCalendar to this week's Monday, then getNextWeek walks it forward day by day.
     */
    private String[] getCurrentWeek() {
        //获取当前时间
        mCalendar = Calendar.getInstance();
        //设置一周开始时间为周一
        mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        //设置时间为周一
        mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        // getNextWeek leaves mCalendar seven days on, which is why the field doc says it ends on
        // the following Monday.
        return getNextWeek();
    }

    /**
     * Returns one zero-padded key per day of the current month, from the 1st to the last day.
     */
    private String[] getCurrentMonth() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar a = Calendar.getInstance();
        // The month is not zero-padded here, as SimpleDateFormat reads a numeric month field
        // without padding.
        String mDay = a.get(Calendar.YEAR) + "-" + (a.get(Calendar.MONTH) + 1) + "-01";

        DateFormat fmt =new SimpleDateFormat("yyyy-MM-dd");
        Date mMonth = null;
        try {
            mMonth = fmt.parse(mDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        // The day count is taken from today's calendar before setTime, which gives the same month,
        // so the array holds 28, 29, 30 or 31 slots.
        int mDays = calendar.getActualMaximum(Calendar.DATE);
        calendar.setTime(mMonth);
        String[] days = new String[mDays];
        for(int i = 0 ; i < mDays ; i++){
            // Month and day are zero-padded to match the lookup keys, so month 3 day 5 becomes
            // "03-05". The year is today's, as is the month.
            days[i] = year + "-"+((calendar.get(Calendar.MONTH)+1)<10?"0"+String.valueOf((calendar.get(Calendar.MONTH)+1)):String.valueOf((calendar.get(Calendar.MONTH)+1))) + "-" + (calendar.get(Calendar.DATE)<10?"0"+String.valueOf(calendar.get(Calendar.DATE)):String.valueOf(calendar.get(Calendar.DATE)));
            // Each step moves to the next day of the month, so the loop never passes the month's
            // last day.
            calendar.add(Calendar.DAY_OF_MONTH,1);
        }

        return days;
    }

    /**
     * 获取接下来一周的时间
     */
    private String[] getNextWeek() {
        // Depends on mCalendar being positioned beforehand and moves it forward by seven days as
        // it runs.
        String[] days = new String[7];
        //循环使用mCalendar一周的时间
        for (int i = 0; i < 7; i++) {
            // The year is read from mCalendar for each day, so a week that crosses the year
            // boundary gets the right year on every key.
            days[i] = mCalendar.get(Calendar.YEAR) + "-" + (mCalendar.get(Calendar.MONTH) + 1<10?"0"+String.valueOf((mCalendar.get(Calendar.MONTH) + 1)):String.valueOf((mCalendar.get(Calendar.MONTH) + 1))) + "-" + (mCalendar.get(Calendar.DATE)<10?"0"+String.valueOf(mCalendar.get(Calendar.DATE)):String.valueOf(mCalendar.get(Calendar.DATE)));
            mCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * Caches the views found in initializeViewHolder so later methods skip repeated lookups.
     */
    private class ViewHolder {
        LineChart chart;
        TextView todayHeartAvg, todayHeartMax, todayHeartMin;
        TextView generalHeartAvg, generalHeartMax, generalHeartMin;
        RadioGroup selectorGroup;
        RadioButton radioWeek, radioMonth;
    }

    private class Formatter extends ValueFormatter {
        private final DecimalFormat mFormat;

        Formatter() {
            // The trailing ".0" always prints one decimal, and "#" allows an empty integer part:
            // 72 gives "72.0" and 0.5 gives ".5".
            mFormat = new DecimalFormat("######.0");
        }

        @Override
        public String getFormattedValue(float value) {
            return mFormat.format(value);
        }
    }
}
