/*
 * Pull-to-refresh container with three children: a header tip above the top edge, a footer tip
 * below the bottom edge, and the content. startPull watches drags from IDLE and enters PULL_DOWN
 * or PULL_UP when the handler says the content is at an edge. onTouchEvent then moves all children
 * by half the finger distance. Releasing past mTriggerHeight enters REFRESHING or LOADING, parks
 * the offset at the trigger height and calls the handler. refreshComplete returns to IDLE and
 * animates the offset back to 0.
 */
package com.hn.library.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多。XML 里放一个内容子 View；头部和底部的提示在代码里加。
 * 下拉超过头部高度松手调用 onRefreshBegin，上拉超过底部高度松手调用 onLoadMoreBegin，
 * refreshComplete 结束两者。
 */
public class PtrFrameLayout extends ViewGroup {

    public enum Mode {
        NONE, REFRESH, LOAD_MORE, BOTH
    }

    /**
     * Pulling only starts from IDLE. REFRESHING and LOADING last until refreshComplete.
     */
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

    private final TextView mHeader;
    private final TextView mFooter;
    /**
     * 50dp, used both as the height of the header and footer and as the release threshold.
     */
    private final int mTriggerHeight;
    private final int mTouchSlop;
    private PtrDefaultHandler mHandler;
    private Mode mMode = Mode.BOTH;
    private boolean mDisableWhenHorizontalMove;
    //上次加载结果为空：不再上拉加载，直到下次刷新
    private boolean mNoMoreData;
    private int mStatus = IDLE;
    private float mDownX, mDownY;
    //内容的偏移，下拉为正，上拉为负
    private float mOffset;
    private ValueAnimator mAnimator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTriggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = createTip(context);
        mFooter = createTip(context);
    }

    private TextView createTip(Context context) {
        TextView tip = new TextView(context);
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(0xFF999999);
        // Called from the constructor, so the header and footer become children 0 and 1 before any
        // XML children are added.
        addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, mTriggerHeight));
        return tip;
    }

    //头部、底部之后的第一个子 View
    private View getContent() {
        // Index 2 relies on the header and footer having been added first in the constructor.
        return getChildAt(2);
    }

    public void setPtrHandler(PtrDefaultHandler handler) {
        mHandler = handler;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    //结束刷新或加载；noMoreData 为 true 时不再上拉加载，直到下次刷新
    public void refreshComplete(boolean noMoreData) {
        mNoMoreData = noMoreData;
        mStatus = IDLE;
        // Animates back from the parked position; the status is already IDLE, so new pulls can
        // start during the animation.
        scrollOffsetTo(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        // The header and footer are laid out just outside the bounds and appear only when
        // setOffset translates the children.
        mHeader.layout(0, -mTriggerHeight, width, 0);
        mFooter.layout(0, height, width, height + mTriggerHeight);
        if (getContent() != null) getContent().layout(0, 0, width, height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only once startPull decides a pull has begun, taking the gesture from the
        // content.
        return startPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startPull(ev);
                // Claims the gesture from ACTION_DOWN so MOVE events keep arriving when no child
                // consumed the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mStatus == PULL_DOWN) {
                    // Half the finger travel, measured from where the pull started. Example: a
                    // trigger of 100px (50dp at density 2) needs 200px of finger movement.
                    setOffset(Math.max(0, (ev.getY() - mDownY) / 2));
                    mHeader.setText(mOffset >= mTriggerHeight ? "释放立即刷新" : "下拉刷新");
                } else if (mStatus == PULL_UP) {
                    setOffset(Math.min(0, (ev.getY() - mDownY) / 2));
                    // With mNoMoreData the footer still follows the finger, but releasing never
                    // starts a load.
                    mFooter.setText(mNoMoreData ? "没有更多了" : -mOffset >= mTriggerHeight ? "释放立即加载" : "上拉加载更多");
                } else {
                    // Not pulling yet, so give startPull the chance to begin one.
                    return startPull(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // mHandler is non-null here because startPull only sets PULL_DOWN or PULL_UP when
                // a handler exists.
                if (mStatus == PULL_DOWN && mOffset >= mTriggerHeight) {
                    mStatus = REFRESHING;
                    mHeader.setText("正在刷新...");
                    scrollOffsetTo(mTriggerHeight);
                    mHandler.onRefreshBegin(this);
                } else if (mStatus == PULL_UP && -mOffset >= mTriggerHeight && !mNoMoreData) {
                    mStatus = LOADING;
                    mFooter.setText("正在加载...");
                    scrollOffsetTo(-mTriggerHeight);
                    mHandler.onLoadMoreBegin(this);
                } else if (mStatus == PULL_DOWN || mStatus == PULL_UP) {
                    mStatus = IDLE;
                    scrollOffsetTo(0);
                }
                return true;
        }
        return false;
    }

    //按下时记下位置；竖直移动超过 touchSlop 且内容已到顶（底）时开始下拉（上拉），返回 true
    private boolean startPull(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            return false;
        }
        // A pull starts only from IDLE with a handler; ignoring other states keeps a running
        // refresh from being restarted.
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || mStatus != IDLE || mHandler == null) return false;
        float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
        // Ignores moves under the touch slop, and mostly horizontal moves when that option is
        // enabled.
        if (Math.abs(dy) < mTouchSlop || mDisableWhenHorizontalMove && Math.abs(dx) > Math.abs(dy)) return false;
        if (dy > 0 && (mMode == Mode.REFRESH || mMode == Mode.BOTH) && mHandler.checkCanDoRefresh(this, getContent())) {
            mStatus = PULL_DOWN;
        } else if (dy < 0 && (mMode == Mode.LOAD_MORE || mMode == Mode.BOTH) && mHandler.checkCanDoLoadMore(this, getContent())) {
            mStatus = PULL_UP;
        } else {
            return false;
        }
        //从这里开始计算拉动距离
        mDownY = ev.getY();
        return true;
    }

    private void scrollOffsetTo(float target) {
        // Cancelling the previous animation keeps two animators from writing the offset at once.
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mOffset, target).setDuration(200);
        mAnimator.addUpdateListener(animation -> setOffset((float) animation.getAnimatedValue()));
        mAnimator.start();
    }

    private void setOffset(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child, including the header and footer, moves together, which brings the tip
            // into view.
            getChildAt(i).setTranslationY(offset);
        }
    }
}
