/*
 * Fills a calorie screen with activity totals and a line chart of daily burned kcal. On view
 * creation, initializeViewData first checks the week button and draws the week chart if nothing is
 * selected. It then sums every activity record, and separately those that began today, into time,
 * count and kcal texts. Next it styles the chart and registers the radio listener that redraws for
 * week or month. drawChart pulls entries from getWeekCalorieValue or getMonthCalorieValue, and
 * each of these also installs an x-axis formatter that maps an entry's index back to its "MM-dd"
 * label. mCalendar is shared state: getCurrentWeek sets it, and getNextWeek reads and advances it,
 * so getCurrentWeek has to be called first.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.brimerix.xeefit.DbModel.ActivityData;
import com.brimerix.xeefit.DbModel.StepDataDaily;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows all-time and today's activity totals from dbActivityData, plus a week or month line chart
 * of the burned kcal read from dbStepData.
 */
public class CalorieAnalysisFragment extends Fragment {

	private ViewHolder mViewHolder;
	/**
	 * Set by getCurrentWeek to this week's Monday. getNextWeek then moves it seven days forward,
	 * so after a week draw it points at the following Monday.
	 */
	private Calendar mCalendar;

	public static Fragment newInstance() {
		return new CalorieAnalysisFragment();
	}

	// View Ecapsulation
	private void initializeViewHolder(@NonNull View view) {
		mViewHolder = new ViewHolder();
		mViewHolder.chart = view.findViewById(R.id.fragment_analysis_calorie_chart);
		mViewHolder.todayTrainTime = view.findViewById(R.id.tv_fragment_analysis_calorie_today_time);
		mViewHolder.todayTrainCount = view.findViewById(R.id.tv_fragment_analysis_calorie_today_count);
		mViewHolder.generalTrainTime = view.findViewById(R.id.tv_fragment_analysis_calorie_sum_time);
		mViewHolder.generalTrainCount = view.findViewById(R.id.tv_fragment_analysis_calorie_sum_count);
		mViewHolder.todayBurnedCalorie = view.findViewById(R.id.tv_fragment_analysis_calorie_today_burned_calorie);
		mViewHolder.generalBurnedCalorie = view.findViewById(R.id.tv_fragment_analysis_calorie_general_burned_calorie);
		mViewHolder.selectorGroup = view.findViewById(R.id.rg_fragment_analysis_calorie);
		mViewHolder.radioWeek = view.findViewById(R.id.rb_fragment_analysis_calorie_week);
		mViewHolder.radioMonth = view.findViewById(R.id.rb_fragment_analysis_calorie_month);
	}

	private void initializeViewData(@NonNull View view) {

		// -1 means no radio button is checked. The button is checked here before the listener is
		// registered further down, so the listener does not fire and the first draw has to be
		// called directly.
		if (mViewHolder.selectorGroup.getCheckedRadioButtonId() == -1) {
			mViewHolder.radioWeek.setChecked(true);
			drawChart(1);
		}

		int sumTime = 0;
		double sumCal = 0;

		int todaySumTime = 0;
		double todaySumCal = 0;

		int sumCount = 0;
		int todaySumCount = 0;
		for (ActivityData data : DBHelper.getInstance().dbActivityData.values()) {
			sumCount++;
			// getTotalTime is treated as seconds by the hh:mm:ss formatting below.
			sumTime += data.getTotalTime();
			sumCal += data.getTotalCal();

			// A record counts as today's when the date of getBeginTime() (its first token, as
			// "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") is today's date in the default locale.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			String dateString = sdf.format(new Date());

			// Today's date is formatted again for every record. A record counts as today's only if
			// the text before the first space of its begin time matches exactly.
			if (dateString.equals(data.getBeginTime().split(" ")[0])) {
				todaySumCount++;
				todaySumTime += data.getTotalTime();
				todaySumCal += data.getTotalCal();
			}
		}

		// Worked example: 3725 seconds gives temp = 125, so 5 seconds, 2 minutes and 1 hour, shown
		// as "01:02:05". Integer division already truncates, so Math.floor does not change the
		// result.
		int temp = todaySumTime % 3600;
		int todaySecond = temp % 60;
		int todayMinute = (int) Math.floor(temp / 60);
		int todayHour = (int) Math.floor(todaySumTime / 3600);

		// Each part is padded to two digits only when it is below 10, so hours of 100 or more
		// print at full width.
		String hour = (todayHour < 10 ? "0" : "") + todayHour;
		String minute = (todayMinute < 10 ? "0" : "") + todayMinute;
		String second = (todaySecond < 10 ? "0" : "") + todaySecond;

		mViewHolder.todayTrainTime.setText(hour + ":" + minute + ":" + second);
		mViewHolder.todayTrainCount.setText(todaySumCount + " adet");
		// The kcal total is a double concatenated as is, so it shows Java's default double text,
		// for example "12.5 kcal".
		mViewHolder.todayBurnedCalorie.setText(todaySumCal + " kcal");

		temp = sumTime % 3600;
		int sumSecond = temp % 60;
		int sumMinute = (int) Math.floor(temp / 60);
		int sumHour = (int) Math.floor(sumTime / 3600);

		hour = (sumHour < 10 ? "0" : "") + sumHour;
		minute = (sumMinute < 10 ? "0" : "") + sumMinute;
		second = (sumSecond < 10 ? "0" : "") + sumSecond;

		mViewHolder.generalTrainTime.setText(hour + ":" + minute + ":" + second);
		// The all-time count uses a string resource as its suffix, while today's count uses the
		// literal " adet".
		mViewHolder.generalTrainCount.setText(sumCount + MainActivity.getInstance().getResources().getString(R.string.analysis_calorie_count));
		mViewHolder.generalBurnedCalorie.setText(sumCal + " kcal");


		mViewHolder.chart.getDescription().setEnabled(false);
		mViewHolder.chart.setMaxVisibleValueCount(40);
		mViewHolder.chart.setPinchZoom(false);
		mViewHolder.chart.setDoubleTapToZoomEnabled(false);
		mViewHolder.chart.setDrawGridBackground(false);
		// The left axis is pinned to start at 0, and the right axis is hidden, so kcal is read
		// only from the left.
		mViewHolder.chart.getAxisLeft().setAxisMinimum(0);
		mViewHolder.chart.getAxisRight().setEnabled(false);

		XAxis xAxis = mViewHolder.chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

		Legend l = mViewHolder.chart.getLegend();
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
		l.setDrawInside(false);
		l.setFormSize(8f);
		l.setFormToTextSpace(4f);
		l.setXEntrySpace(6f);

		// Month passes 3 and week passes 1 to drawChart.
		mViewHolder.selectorGroup.setOnCheckedChangeListener((group, checkedId) -> {

			switch (checkedId) {
				case R.id.rb_fragment_analysis_calorie_month:
					drawChart(3);
					break;

				case R.id.rb_fragment_analysis_calorie_week:
					drawChart(1);
					break;
			}

		});
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_analysis_calorie, container, false);

		initializeViewHolder(view);
		initializeViewData(view);
		initializeViewListeners(view);

		return view;
	}

	/**
	 * type 1 draws the week, and any other value draws the month. Both paths set the x-axis label
	 * formatter inside the value getters before the data is attached.
	 */
	private void drawChart(int type) {
		ArrayList<Entry> values;


		if (type == 1) {
			values = getWeekCalorieValue();
		} else {
			values = getMonthCalorieValue();
		}

		// Once a data set exists, its values and label are swapped in place, so the line width,
		// colours and value formatter set on the first draw stay.
		if (mViewHolder.chart.getData() != null &&
				mViewHolder.chart.getData().getDataSetCount() > 0) {
			LineDataSet dataSet = (LineDataSet) mViewHolder.chart.getData().getDataSetByIndex(0);
			dataSet.setValues(values);
			if (type == 2) {
				mCalendar.get(Calendar.MONTH);
				dataSet.setLabel(MainActivity.getInstance().getResources().getString(R.string.analysis_calorie_step_count));
			} else {
				dataSet.setLabel(MainActivity.getInstance().getResources().getString(R.string.analysis_calorie_step_count));
			}
			// The data is told first, so it recomputes its min and max. The chart is told next, so
			// it recomputes its axes and legend from that data.
			mViewHolder.chart.getData().notifyDataChanged();
			mViewHolder.chart.notifyDataSetChanged();

		} else {
			LineDataSet set1;

			if (type == 2) {
				mCalendar.get(Calendar.MONTH);
				set1 = new LineDataSet(values, MainActivity.getInstance().getResources().getString(R.string.analysis_calorie_step_count));
			} else {
				set1 = new LineDataSet(values, MainActivity.getInstance().getResources().getString(R.string.analysis_calorie_step_count));
			}

			set1.setLineWidth(2.5f);
			set1.setCircleRadius(4.5f);
			set1.setColor(Color.rgb(204, 0, 0));
			set1.setCircleColor(Color.rgb(204, 0, 0));
			// Values are not drawn on the points, so the one-decimal Formatter attached below has
			// no visible effect while this stays false.
			set1.setDrawValues(false);

			ArrayList<ILineDataSet> dataSets = new ArrayList<>();
			dataSets.add(set1);

			LineData data = new LineData(dataSets);
			data.setValueFormatter(new Formatter());

			mViewHolder.chart.setData(data);
		}

		// Requests a redraw; neither path above repaints the chart by itself.
		mViewHolder.chart.invalidate();
	}


	/**
	 * Builds 7 entries, Monday to Sunday of the current week. x is the index 0 to 6, and y is that
	 * day's burned kcal, or 0 when no step record exists for the day.
	 */
	private ArrayList<Entry> getWeekCalorieValue() {
		List<Data> dataList = new ArrayList<>();
		String[] week = getCurrentWeek();
		ArrayList<Entry> values = new ArrayList<>();

		Data data;
		int count = 0;

		for (String w : week) {
			// The y value is the kcal of that day's step record; a day with no record plots 0.
			StepDataDaily mStepDataDaily = DBHelper.getInstance().dbStepData.get(w);
			// Axis label is the date without its "yyyy-" prefix; the week may cross a year boundary
			String axisLabel = w.substring(w.indexOf('-') + 1);
			if (mStepDataDaily != null) {
				// x is the day index 0 to 6.
				data = new Data(count, Float.valueOf(mStepDataDaily.getBurnedCalorie()), axisLabel);
			} else {
				data = new Data(count, 0, axisLabel);
			}

			dataList.add(data);
			count++;
		}

		ValueFormatter formatter = new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
				// The index is clamped to the list, so for the week an axis value of -1 shows the
				// label at 0 and a value of 9 shows the label at 6.
				return dataList.get(Math.min(Math.max((int) value, 0), dataList.size() - 1)).xAxisValue;
			}
		};
		mViewHolder.chart.getXAxis().setValueFormatter(formatter);

		// The fixed count of 7 matches the array length that getNextWeek always returns.
		for (int i = 0; i < 7; i++) {
			Data retrievedData = dataList.get(i);
			values.add(new Entry(retrievedData.xValue, retrievedData.yValue));
		}

		return values;
	}

	private ArrayList<Entry> getMonthCalorieValue() {
		ArrayList<Entry> values = new ArrayList<>();

		List<Data> dataList = new ArrayList<>();
		Data data;

		// Prefix "yyyy-" from today's year. getCurrentMonth builds its strings with the same
		// year, so splitting on this prefix leaves "MM-dd" as the label.
		String yearPrefix = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) +
				"-";

		// One "yyyy-MM-dd" string per day of the current month, so the month chart has 28 to 31
		// entries with x values 0 to length - 1.
		String[] monthDays = getCurrentMonth();
		int count = 0;

		for (String day : monthDays) {
			StepDataDaily mStepDataDaily = DBHelper.getInstance().dbStepData.get(day);

			if (mStepDataDaily != null) {
				// Splitting on "yyyy-" leaves an empty string at index 0 and "MM-dd" at index 1,
				// which becomes the axis label.
				data = new Data(count, Float.valueOf(mStepDataDaily.getBurnedCalorie()), day.split(yearPrefix)[1]);
			} else {
				data = new Data(count, 0, day.split(yearPrefix)[1]);
			}
			dataList.add(data);
			count++;
		}

		ValueFormatter formatter = new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
				return dataList.get(Math.min(Math.max((int) value, 0), dataList.size() - 1)).xAxisValue;
			}
		};

		mViewHolder.chart.getXAxis().setValueFormatter(formatter);
		for (int i = 0; i < count; i++) {
			data = dataList.get(i);
			values.add(new Entry(data.xValue, data.yValue));
		}

		return values;
	}

	private class Formatter extends ValueFormatter {

		private final DecimalFormat mFormat;

		Formatter() {
			// Keeps one decimal and drops the leading zero: 12.34 prints "12.3", and 0.5 prints
			// ".5".
			mFormat = new DecimalFormat("######.0");
		}

		@Override
		public String getFormattedValue(float value) {
			return mFormat.format(value);
		}
	}

	/**
	 * Holds one chart point: x is the day index, y is the kcal, and xAxisValue is the label that
	 * the axis formatter returns for that index.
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
	 * Keeps the current time of day. It only moves the date back to Monday before getNextWeek
	 * walks forward from there.
	 */
	private String[] getCurrentWeek() {
		// With Monday as first day, a Sunday moves back six days to its week's Monday.
		mCalendar = Calendar.getInstance();
		mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
		mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

		return getNextWeek();
	}

	/**
	 * Returns every day of the current month, starting from day 1, as zero-padded "yyyy-MM-dd"
	 * text.
	 */
	private String[] getCurrentMonth() {
		Date start = null;
		int year = Calendar.getInstance().get(Calendar.YEAR);
		Calendar mp = Calendar.getInstance();
		// The month is built without padding, for example "yyyy-3-01". The parse below still reads
		// it, because SimpleDateFormat parses numeric fields leniently by default.
		String monthStart = mp.get(Calendar.YEAR) + "-" + (mp.get(Calendar.MONTH) + 1) + "-" + "01";
		SimpleDateFormat sdfo = new SimpleDateFormat("yyyy-MM-dd");

		try {
			start = sdfo.parse(monthStart);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The day count is taken from the current date before the calendar is moved to the first
		// day; both fall in the same month.
		final int daysInMonth = mp.getActualMaximum(Calendar.DAY_OF_MONTH);
		mp.setTime(start);
		final String[] dayArray = new String[daysInMonth];
		for (int i = 0; i < daysInMonth; i++) {

			// Month and day are zero-padded to the yyyy-MM-dd shape used for the dbStepData
			// lookups.
			dayArray[i] = "" + year + "-" + ((mp.get(Calendar.MONTH) + 1) < 10 ? "0" + String.valueOf(mp.get(Calendar.MONTH) + 1) : String.valueOf(mp.get(Calendar.MONTH) + 1)) + "-" + (mp.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + String.valueOf(mp.get(Calendar.DAY_OF_MONTH)) : String.valueOf(mp.get(Calendar.DAY_OF_MONTH)));
			mp.add(Calendar.DAY_OF_MONTH,
					1);
		}

		return dayArray;
	}

	/**
	 * Reads mCalendar, so it needs getCurrentWeek to have set it. It returns 7 consecutive
	 * zero-padded "yyyy-MM-dd" days and leaves the calendar on the day after the last one.
	 */
	private String[] getNextWeek() {
		final String[] week = new String[7];

		for (int i = 0; i < 7; i++) {

			week[i] = "" + mCalendar.get(Calendar.YEAR) + "-" +
					((mCalendar.get(Calendar.MONTH) + 1) < 10 ? "0" + String.valueOf(mCalendar.get(Calendar.MONTH) + 1) : String.valueOf(mCalendar.get(Calendar.MONTH) + 1)) +
					"-" + (mCalendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH)) : String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH)));

			// Adding a day rolls the month and year over, so a week that crosses a month or year
			// end still lists real dates.
			mCalendar.add(Calendar.DATE, 1);
		}

		return week;
	}

	private void initializeViewListeners(View view) {

	}

	private class ViewHolder {
		LineChart chart;
		TextView todayTrainTime;
		TextView todayTrainCount;
		TextView todayBurnedCalorie;

		TextView generalTrainTime;
		TextView generalTrainCount;
		TextView generalBurnedCalorie;

		RadioGroup selectorGroup;
		RadioButton radioWeek;
		RadioButton radioMonth;
	}
}
