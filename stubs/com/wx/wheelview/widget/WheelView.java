// Stand-in for the WheelView library's WheelView (com.wx.wheelview, not served by any registry): a View
// showing the selected item of its adapter in the middle with two neighbours above and below; dragging
// up or down moves the selection. The listener hears each selection, the one set by setSelection too
// (posted, so a listener set right after it still hears it).
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

public class WheelView extends View {
    public enum Skin { None, Holo }

    /** Colours are ARGB values, text sizes sp. */
    public static class WheelViewStyle {
        public int backgroundColor = Color.TRANSPARENT;
        public int holoBorderColor = Color.LTGRAY;
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        public int textSize = 16;
        public int selectedTextSize = 16;
    }

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object o);
    }

    private static final int SIDE = 2;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayWheelAdapter mAdapter;
    private Skin mSkin = Skin.None;
    private WheelViewStyle mStyle = new WheelViewStyle();
    private OnWheelItemSelectedListener mListener;
    private int mSelection;
    private float mDownY;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWheelAdapter(ArrayWheelAdapter adapter) {
        mAdapter = adapter;
        invalidate();
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style;
        requestLayout();
        invalidate();
    }

    public void setWheelData(List<?> data) {
        mAdapter.setData(data);
        select(mSelection);
    }

    /** Selects the item at index, kept within the list. */
    public void setSelection(int index) {
        select(index);
        post(this::notifySelected);
    }

    public Object getSelectionItem() {
        return mAdapter == null || mAdapter.getCount() == 0 ? null : mAdapter.getItem(mSelection);
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        mListener = listener;
    }

    private void select(int index) {
        mSelection = Math.max(0, Math.min(index, (mAdapter == null ? 0 : mAdapter.getCount()) - 1));
        invalidate();
    }

    private void notifySelected() {
        if (mListener != null && getSelectionItem() != null) mListener.onItemSelected(mSelection, getSelectionItem());
    }

    private float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) ((2 * SIDE + 1) * sp(mStyle.selectedTextSize) * 2);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = getHeight() / (2f * SIDE + 1);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int steps = (int) ((mDownY - event.getY()) / itemHeight);
            if (steps != 0) {
                mDownY -= steps * itemHeight;
                int before = mSelection;
                select(mSelection + steps);
                if (mSelection != before) notifySelected();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mStyle.backgroundColor);
        float itemHeight = getHeight() / (2f * SIDE + 1), centerY = getHeight() / 2f;
        if (mSkin == Skin.Holo) {
            mPaint.setColor(mStyle.holoBorderColor);
            mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mPaint);
            canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mPaint);
        }
        if (mAdapter == null) return;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = -SIDE; i <= SIDE; i++) {
            int position = mSelection + i;
            if (position < 0 || position >= mAdapter.getCount()) continue;
            mPaint.setColor(i == 0 ? mStyle.selectedTextColor : mStyle.textColor);
            mPaint.setTextSize(sp(i == 0 ? mStyle.selectedTextSize : mStyle.textSize));
            float baseline = centerY + i * itemHeight - (mPaint.ascent() + mPaint.descent()) / 2;
            canvas.drawText(String.valueOf(mAdapter.getItem(position)), getWidth() / 2f, baseline, mPaint);
        }
    }
}
