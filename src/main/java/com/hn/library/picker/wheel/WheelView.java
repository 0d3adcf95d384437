/*
 * Vertical wheel picker that draws adapter texts around a centre row and tracks the selected
 * index. While dragging, mOffset moves the rows, limited so the first and last items cannot pass
 * the centre. On release or tap, setCurrentItem picks the new index, resets the offset and
 * notifies the listener only if the index changed.
 */
package com.hn.library.picker.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.hn.library.picker.wheel.adapter.WheelViewAdapter;

/**
 * 滚轮选择器：上下拖动，松手后停在最近的一项；点击上下的项也可选中。中间一行为当前项
 */
public class WheelView extends View {

    /**
     * Rows shown at once; onMeasure asks for this many item heights.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    private OnItemChangedListener mListener;

    private final int mItemHeight;
    private final int mTouchSlop;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private float mDownY;
    private float mLastY;
    //拖动距离，向下为正
    private float mOffset;

    public interface OnItemChangedListener {
        void onItemChanged(WheelView wheel, int index);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xFFDDDDDD);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public WheelViewAdapter getViewAdapter() {
        return mAdapter;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        // A new adapter restarts at index 0 without notifying the listener.
        mCurrentItem = 0;
        mOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        // Clamps to [0, count-1]. With an empty or missing adapter, min gives -1 and max turns it
        // into 0.
        index = Math.max(0, Math.min(index, count - 1));
        mOffset = 0;
        invalidate();
        // Re-selecting the same index only clears the offset, with no callback.
        if (index != mCurrentItem) {
            mCurrentItem = index;
            if (mListener != null) mListener.onItemChanged(this, index);
        }
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel takes no touches, so parents handle them.
        if (mAdapter == null || mAdapter.getItemsCount() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                // Stops scrolling parents from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                //不超出首尾项
                mOffset = Math.max(-(mAdapter.getItemsCount() - 1 - mCurrentItem) * mItemHeight,
                        Math.min(mCurrentItem * mItemHeight, mOffset + event.getY() - mLastY));
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    // A tap, i.e. movement under the touch slop, selects the row under the finger.
                    // Example: height 200, item height 40, tap at y=180 gives round(80/40) = +2.
                    setCurrentItem(mCurrentItem + Math.round((event.getY() - getHeight() / 2f) / mItemHeight));
                } else {
                    // Dragging down (positive offset) moves to earlier items. Example: an offset
                    // of 90 with item height 40 rounds 2.25 to 2, so current - 2.
                    setCurrentItem(mCurrentItem - Math.round(mOffset / mItemHeight));
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
        if (mAdapter == null) return;
        // The number of rows the drag has moved, used to find which item sits under the centre
        // line during the drag.
        int shift = Math.round(mOffset / mItemHeight);
        // One row beyond the visible half on each side, so rows partly scrolled into view are
        // drawn too.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = mCurrentItem - shift - half; i <= mCurrentItem - shift + half; i++) {
            if (i < 0 || i >= mAdapter.getItemsCount()) continue;
            float y = centerY + (i - mCurrentItem) * mItemHeight + mOffset;
            // Highlights the item currently under the centre line, not the committed selection.
            mTextPaint.setColor(i == mCurrentItem - shift ? 0xFF333333 : 0xFF999999);
            CharSequence text = mAdapter.getItemText(i);
            canvas.drawText(text, 0, text.length(), getWidth() / 2f,
                    y - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        }
    }
}
