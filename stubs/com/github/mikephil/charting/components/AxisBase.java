// Stand-in for MPAndroidChart's AxisBase (not served by any registry): an axis with an optional fixed
// minimum and the formatter of its labels.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisBase extends ComponentBase {
    private Float mAxisMinimum;
    private ValueFormatter mValueFormatter;

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    /** The fixed minimum, or null when the data decide it. */
    public Float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** The label of an axis position: the formatter's text, else the number. */
    public String getFormattedLabel(float value) {
        return mValueFormatter != null ? mValueFormatter.getFormattedValue(value) : String.valueOf(Math.round(value));
    }
}
