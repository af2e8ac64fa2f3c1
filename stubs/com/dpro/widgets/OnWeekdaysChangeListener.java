// Stand-in for WeekdaysPicker's OnWeekdaysChangeListener (com.dpro.widgets, not served by any registry):
// hears the day the user switched and the days now selected.
package com.dpro.widgets;

import android.view.View;

import java.util.List;

public interface OnWeekdaysChangeListener {
    void onChange(View view, int clickedDayOfWeek, List<Integer> selectedDays);
}
