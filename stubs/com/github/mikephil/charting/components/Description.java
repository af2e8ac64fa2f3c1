// Stand-in for MPAndroidChart's Description (not served by any registry): the chart's description; the
// app sets no text, only switches it off.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
