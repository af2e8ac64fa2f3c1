// Stand-in for the ArcSeekBar library (com.marcinmoskala.arcseekbar, not served by any registry): a View
// drawing a 270-degree arc track and, over it, the part filled by its progress (0..100).
package com.marcinmoskala.arcseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcSeekBar extends View {
    private static final int MAX_PROGRESS = 100;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public ArcSeekBar(Context context) {
        super(context);
    }

    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, MAX_PROGRESS));
        invalidate();
    }

    /**
     * Unlike the library's seek bar, which the user drags, this stub only draws: fixed grey and
     * red strokes, maximum 100, no touch input.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = 8 * getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        RectF oval = new RectF(left, top, left + size, top + size);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 135, 270, false, mPaint);
        mPaint.setColor(Color.rgb(204, 0, 0));
        canvas.drawArc(oval, 135, 270f * mProgress / MAX_PROGRESS, false, mPaint);
    }
}
