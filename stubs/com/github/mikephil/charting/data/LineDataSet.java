// Stand-in for MPAndroidChart's LineDataSet (not served by any registry): the points of one line with its
// label, colours and sizes (dp).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    private List<Entry> mValues;
    private String mLabel;
    private int mColor = 0xFF3F51B5, mCircleColor = 0xFF3F51B5;
    private float mLineWidth = 1f, mCircleRadius = 4f;
    private boolean mDrawValues = true;

    public LineDataSet(List<Entry> values, String label) {
        mValues = values;
        mLabel = label;
    }

    public void setValues(List<Entry> values) {
        mValues = values;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    /**
     * Stored as given in this stub, whereas MPAndroidChart clamps the width to 0–10 and stores it
     * converted to pixels.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    /**
     * Stored unchecked in this stub, whereas MPAndroidChart ignores radii below 1 and stores the
     * rest converted to pixels.
     */
    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    @Override
    public List<Entry> getValues() {
        return mValues;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    @Override
    public int getCircleColor() {
        return mCircleColor;
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    @Override
    public float getCircleRadius() {
        return mCircleRadius;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }
}
