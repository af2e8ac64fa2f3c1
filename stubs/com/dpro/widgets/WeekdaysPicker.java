// Stand-in for the WeekdaysPicker library (com.dpro.widgets, not served by any registry): a row of seven
// toggle buttons, one per weekday (java.util.Calendar values, 1 = Sunday .. 7 = Saturday), starting on
// the locale's first day of the week. A tap switches a day and tells the listener.
package com.dpro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekdaysPicker extends LinearLayout {
    private final ToggleButton[] mButtons = new ToggleButton[8];
    private OnWeekdaysChangeListener mListener;

    public WeekdaysPicker(Context context) {
        this(context, null);
    }

    public WeekdaysPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        int first = Calendar.getInstance().getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            final int day = (first - 1 + i) % 7 + 1;
            ToggleButton button = new ToggleButton(context);
            button.setText(names[day]);
            button.setTextOn(names[day]);
            button.setTextOff(names[day]);
            button.setOnClickListener(v -> {
                if (mListener != null) mListener.onChange(this, day, getSelectedDays());
            });
            mButtons[day] = button;
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setSelectedDays(List<Integer> days) {
        for (int day = 1; day <= 7; day++) mButtons[day].setChecked(days.contains(day));
    }

    public List<Integer> getSelectedDays() {
        List<Integer> days = new ArrayList<>();
        for (int day = 1; day <= 7; day++) {
            if (mButtons[day].isChecked()) days.add(day);
        }
        return days;
    }

    public void setOnWeekdaysChangeListener(OnWeekdaysChangeListener listener) {
        mListener = listener;
    }
}
