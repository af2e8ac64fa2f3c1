// Stand-in for MPAndroidChart's LineChart (not served by any registry): a View that draws its LineData
// plainly on a Canvas: left/right axis labels, x labels from the x axis formatter, the lines with their
// points, the point values (when enabled and few enough) and the legend. No zoom or touch handling.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Draws its LineData straight onto the Canvas in onDraw. It places the plot inside the padding,
 * leaves room for the axes and the legend, and scales x and y linearly from the data bounds and
 * the left axis minimum. It then draws the lines, their points and their values, and the legend
 * last.
 */
public class LineChart extends View {
    private final Description mDescription = new Description();
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    private final XAxis mXAxis = new XAxis();
    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData mData;
    private int mMaxVisibleCount = 100;
    private boolean mPinchZoom, mDoubleTapToZoom = true, mDrawGridBackground = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The description is never drawn here, unlike MPAndroidChart, which draws its text when it is
     * enabled.
     */
    public Description getDescription() {
        return mDescription;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    /**
     * This setter and the double-tap one only store their flag, since this view handles no touch
     * at all.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public LineData getData() {
        return mData;
    }

    public void setData(LineData data) {
        mData = data;
        notifyDataSetChanged();
    }

    /** Recomputes the bounds from the data and redraws. */
    public void notifyDataSetChanged() {
        if (mData != null) mData.notifyDataChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data or no entries nothing is drawn, unlike MPAndroidChart, which shows its
        // no-data text when the data is null.
        if (mData == null || mData.getEntryCount() == 0) return;
        float dp = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(10 * dp);
        float text = mPaint.getTextSize();
        boolean xBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        boolean legendBelow = mLegend.isEnabled() && !mLegend.drawInside && mLegend.verticalAlignment == Legend.LegendVerticalAlignment.BOTTOM;
        float left = getPaddingLeft() + (mAxisLeft.isEnabled() ? 40 * dp : 8 * dp);
        float right = getWidth() - getPaddingRight() - (mAxisRight.isEnabled() ? 40 * dp : 8 * dp);
        float top = getPaddingTop() + 8 * dp + (xBottom ? 0 : text + 4 * dp);
        float bottom = getHeight() - getPaddingBottom() - 8 * dp - (xBottom ? text + 4 * dp : 0) - (legendBelow ? text + 4 * dp : 0);
        float yMin = mAxisLeft.getAxisMinimum() != null ? mAxisLeft.getAxisMinimum() : mData.getYMin();
        float yMax = Math.max(mData.getYMax(), yMin + 1);
        float xMin = mData.getXMin(), xMax = Math.max(mData.getXMax(), xMin + 1);
        float sx = (right - left) / (xMax - xMin), sy = (bottom - top) / (yMax - yMin);

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(dp);
        canvas.drawLine(left, xBottom ? bottom : top, right, xBottom ? bottom : top, mPaint);
        // Each enabled y axis gets only two labels, its minimum and its maximum, unlike
        // MPAndroidChart's spaced label count.
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled()) continue;
            float x = axis == mAxisLeft ? left : right;
            canvas.drawLine(x, top, x, bottom, mPaint);
            mPaint.setTextAlign(axis == mAxisLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float tx = axis == mAxisLeft ? x - 4 * dp : x + 4 * dp;
            canvas.drawText(axis.getFormattedLabel(yMax), tx, top + text / 2, mPaint);
            canvas.drawText(axis.getFormattedLabel(yMin), tx, bottom, mPaint);
        }
        if (mXAxis.isEnabled()) {
            mPaint.setTextAlign(Paint.Align.CENTER);
            int step = Math.max(1, (int) Math.ceil((xMax - xMin) / 7));
            for (float x = (float) Math.ceil(xMin); x <= xMax; x += step) {
                canvas.drawText(mXAxis.getFormattedLabel(x), left + (x - xMin) * sx, xBottom ? bottom + text + 2 * dp : top - 4 * dp, mPaint);
            }
        }

        boolean drawValues = mData.getEntryCount() <= mMaxVisibleCount;
        for (ILineDataSet set : mData.getDataSets()) {
            List<Entry> values = set.getValues();
            Path path = new Path();
            for (int i = 0; i < values.size(); i++) {
                float px = left + (values.get(i).getX() - xMin) * sx, py = bottom - (values.get(i).getY() - yMin) * sy;
                if (i == 0) path.moveTo(px, py);
                else path.lineTo(px, py);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth() * dp);
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (Entry e : values) {
                float px = left + (e.getX() - xMin) * sx, py = bottom - (e.getY() - yMin) * sy;
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(px, py, set.getCircleRadius() * dp, mPaint);
                if (drawValues && set.isDrawValuesEnabled()) {
                    mPaint.setColor(Color.DKGRAY);
                    String label = mData.getValueFormatter() != null ? mData.getValueFormatter().getFormattedValue(e.getY()) : String.valueOf(e.getY());
                    canvas.drawText(label, px, py - set.getCircleRadius() * dp - 2 * dp, mPaint);
                }
            }
        }
        if (mLegend.isEnabled()) drawLegend(canvas, dp, text, left, top, right, bottom);
    }

    private void drawLegend(Canvas canvas, float dp, float text, float left, float top, float right, float bottom) {
        float form = mLegend.formSize * dp, gap = mLegend.formToTextSpace * dp, space = mLegend.xEntrySpace * dp;
        boolean horizontal = mLegend.orientation == Legend.LegendOrientation.HORIZONTAL;
        List<ILineDataSet> sets = mData.getDataSets();
        float width = 0, height = horizontal ? text : sets.size() * (text + 2 * dp);
        for (ILineDataSet set : sets) {
            float w = form + gap + mPaint.measureText(String.valueOf(set.getLabel()));
            width = horizontal ? width + w + space : Math.max(width, w);
        }
        float x = mLegend.horizontalAlignment == Legend.LegendHorizontalAlignment.LEFT ? left
                : mLegend.horizontalAlignment == Legend.LegendHorizontalAlignment.RIGHT ? right - width : (left + right - width) / 2;
        float y = mLegend.verticalAlignment == Legend.LegendVerticalAlignment.TOP ? (mLegend.drawInside ? top : getPaddingTop())
                : mLegend.verticalAlignment == Legend.LegendVerticalAlignment.BOTTOM ? (mLegend.drawInside ? bottom - height : getHeight() - getPaddingBottom() - height)
                : (top + bottom - height) / 2;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (ILineDataSet set : sets) {
            mPaint.setColor(set.getColor());
            canvas.drawRect(x, y + (text - form) / 2, x + form, y + (text + form) / 2, mPaint);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(String.valueOf(set.getLabel()), x + form + gap, y + text * 0.85f, mPaint);
            if (horizontal) x += form + gap + mPaint.measureText(String.valueOf(set.getLabel())) + space;
            else y += text + 2 * dp;
        }
    }
}
