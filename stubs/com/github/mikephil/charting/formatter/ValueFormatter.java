// Stand-in for MPAndroidChart's ValueFormatter (not served by any registry): turns an axis position or a
// point value into the text the chart draws.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public abstract String getFormattedValue(float value);
}
