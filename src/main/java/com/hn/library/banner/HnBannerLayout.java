/*
 * Shows a set of images one at a time in a FrameLayout, with a row of dots drawn over them near
 * the bottom. setViewUrls builds one SimpleDraweeView and one dot for each URL. showIndex then
 * makes only the current page visible and brightens its dot. The auto-play runnable and
 * onTouchEvent both move pages through showIndex using mIndex. That position restarts at 1 on each
 * setViewUrls, otherwise only grows, and is reduced modulo the page count. Auto play is posted
 * only while the view is attached and has more than one page, and a touch pauses it until the
 * finger lifts.
 */
package com.hn.library.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：每 3 秒换下一张，左右滑动切换，点击回调当前图片在 urls 中的位置，底部圆点指示。
 * 高度由布局给定。
 */
public class HnBannerLayout extends FrameLayout {

    /**
     * Delay in milliseconds between automatic page changes; each change reposts the runnable with
     * this same delay.
     */
    private static final long INTERVAL = 3000;

    /**
     * Holds the very list passed to setViewUrls, so getViewUrls returns that list rather than a
     * copy.
     */
    private List<String> mViewUrls = new ArrayList<>();
    /**
     * Image views in URL order; page i matches dot i in mIndicator, which showIndex relies on.
     */
    private final List<View> mPages = new ArrayList<>();
    private final LinearLayout mIndicator;
    //从 1 开始一直累加的位置，当前图片为 (mIndex - 1) % 图片数
    private int mIndex = 1;
    private float mDownX, mDownY;
    private final int mTouchSlop;
    private OnBannerItemClickListener mItemClickListener;
    private MyCircleIndicatorListener mIndicatorListener;
    /**
     * Advances one page, then reposts itself through startAutoPlay, which keeps the loop going
     * while the view stays attached with more than one page.
     */
    private final Runnable mAutoPlay = () -> {
        showIndex(mIndex + 1);
        startAutoPlay();
    };

    public interface OnBannerItemClickListener {
        void onItemClick(int index);
    }

    public interface MyCircleIndicatorListener {
        //currentIndex 从 1 开始一直累加，需对 itemCount 取余
        void onIndicatorChange(int currentIndex, int itemCount);
    }

    public HnBannerLayout(Context context) {
        this(context, null);
    }

    public HnBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Distance in pixels a finger must move before onTouchEvent treats it as a swipe instead
        // of a tap.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIndicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = dp(8);
        addView(mIndicator, params);
    }

    public List<String> getViewUrls() {
        return mViewUrls;
    }

    public void setViewUrls(List<String> urls) {
        mViewUrls = urls;
        // Only the old pages are removed, so the indicator child added in the constructor stays.
        for (View page : mPages) removeView(page);
        mPages.clear();
        mIndicator.removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            SimpleDraweeView page = new SimpleDraweeView(getContext());
            page.setImageURI(urls.get(i));
            // Inserting at index i puts the pages before the indicator, so the dots are drawn on
            // top of the images.
            addView(page, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mPages.add(page);
            View dot = new View(getContext());
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(6), dp(6));
            dotParams.leftMargin = dotParams.rightMargin = dp(3);
            mIndicator.addView(dot, dotParams);
        }
        // A single image gets no dots, and startAutoPlay also stays idle for it.
        mIndicator.setVisibility(urls.size() > 1 ? VISIBLE : GONE);
        // Returns to the first image; if mIndex was already 1 the listener is not called, because
        // showIndex reports only changes.
        showIndex(1);
        startAutoPlay();
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setMyCircleIndicatorListener(MyCircleIndicatorListener listener) {
        mIndicatorListener = listener;
    }

    private void showIndex(int index) {
        int count = mPages.size();
        // With no pages there is nothing to show, and mIndex is left as it was.
        if (count == 0) return;
        boolean changed = index != mIndex;
        mIndex = index;
        // Example: with 3 pages, mIndex 5 gives (5 - 1) % 3 = 1, the second image.
        int current = (index - 1) % count;
        for (int i = 0; i < count; i++) {
            mPages.get(i).setVisibility(i == current ? VISIBLE : INVISIBLE);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            // Each dot gets a new oval drawable: opaque white for the current page,
            // half-transparent white otherwise.
            mIndicator.getChildAt(i).setBackground(dot);
        }
        if (changed && mIndicatorListener != null) mIndicatorListener.onIndicatorChange(index, count);
    }

    private void startAutoPlay() {
        // Clearing first keeps at most one auto-play post pending, however often this is called.
        removeCallbacks(mAutoPlay);
        if (mPages.size() > 1 && isAttachedToWindow()) postDelayed(mAutoPlay, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so no post fires while detached; onAttachedToWindow starts it again.
        removeCallbacks(mAutoPlay);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Measured from the last ACTION_DOWN; on ACTION_DOWN itself the value is stale and unused.
        float dx = event.getX() - mDownX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // Pauses auto play while the finger is down; ACTION_UP or ACTION_CANCEL restarts
                // it.
                removeCallbacks(mAutoPlay);
                break;
            case MotionEvent.ACTION_MOVE:
                //横向滑动时不让外层（列表、下拉刷新）拦截
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A finger moving left past the slop shows the next image. Moving right goes back
                // one: with 3 pages, mIndex 1 becomes 3, the last image.
                if (dx < -mTouchSlop) {
                    showIndex(mIndex + 1);
                } else if (dx > mTouchSlop) {
                    //加上 count - 1 等于退一张，位置保持为正
                    showIndex(mIndex + mPages.size() - 1);
                } else if (mItemClickListener != null && !mPages.isEmpty()) {
                    // Movement within the slop counts as a tap and reports the current image's
                    // position in the URL list.
                    mItemClickListener.onItemClick((mIndex - 1) % mPages.size());
                }
                startAutoPlay();
                break;
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay();
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what makes the later MOVE and UP events
        // arrive here.
        return true;
    }

    private int dp(float dp) {
        // Truncates toward zero: at density 2.75, 6dp gives 16px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
