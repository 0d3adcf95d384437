// Stand-in for the support library's RecyclerView (android.support.v7.widget), not served by Maven Central:
// a small working list. It keeps one holder per item (no recycling), lays the items out top to bottom in
// rows of the GridLayoutManager's span count (one per row otherwise), applies the item decorations'
// offsets and the items' margins, and scrolls vertically by dragging.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final State state = new State();
    private final int touchSlop;
    private Adapter adapter;
    private LayoutManager layoutManager;
    private int contentWidth;
    private int contentHeight;
    private float lastY;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.recyclerViews.remove(this);
        removeAllViews();
        holders.clear();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerViews.add(this);
            adapter.onAttachedToRecyclerView(this);
        }
        dataSetChanged();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    /**
     * The hint is ignored in this stub; the library uses it to skip relaying out the RecyclerView
     * itself when only the adapter's contents change.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    public int getItemDecorationCount() {
        return decorations.size();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public int getChildAdapterPosition(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) return holder.mPosition;
        }
        return NO_POSITION;
    }

    // ---- keeping one bound holder per adapter position

    void dataSetChanged() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        while (holders.size() > count) removeHolder(holders.size() - 1);
        // Each notification creates and binds the affected holders at once in this stub; the
        // library defers that work to its next layout pass.
        for (int position = 0; position < count; position++) bind(position);
        requestLayout();
    }

    void itemRangeChanged(int start, int count) {
        for (int position = start; position < start + count && position < holders.size(); position++) bind(position);
        checkCount();
    }

    void itemRangeInserted(int start, int count) {
        if (start > holders.size()) {
            dataSetChanged();
            return;
        }
        for (int position = start; position < start + count; position++) {
            holders.add(position, null);
            bind(position);
        }
        renumber();
        checkCount();
    }

    void itemRangeRemoved(int start, int count) {
        for (int i = 0; i < count && start < holders.size(); i++) removeHolder(start);
        renumber();
        checkCount();
    }

    // An adapter whose count moved without a matching notification is bound again whole.
    private void checkCount() {
        if (holders.size() != adapter.getItemCount()) dataSetChanged();
        else requestLayout();
    }

    @SuppressWarnings("unchecked")
    private void bind(int position) {
        int type = adapter.getItemViewType(position);
        ViewHolder holder = position < holders.size() ? holders.get(position) : null;
        if (holder == null || holder.mItemViewType != type) {
            if (holder != null) removeView(holder.itemView);
            holder = adapter.onCreateViewHolder(this, type);
            holder.mItemViewType = type;
            if (position < holders.size()) holders.set(position, holder);
            else holders.add(holder);
            addView(holder.itemView, Math.min(position, getChildCount()));
        }
        holder.mPosition = position;
        adapter.onBindViewHolder(holder, position);
    }

    private void removeHolder(int index) {
        ViewHolder holder = holders.remove(index);
        holder.mPosition = NO_POSITION;
        removeView(holder.itemView);
    }

    private void renumber() {
        for (int i = 0; i < holders.size(); i++) holders.get(i).mPosition = i;
    }

    // ---- measuring and laying out

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int widthMode = MeasureSpec.getMode(widthSpec);
        int width = MeasureSpec.getSize(widthSpec);
        int height = fill(width, widthMode, heightSpec, false);
        if (widthMode != MeasureSpec.EXACTLY) {
            int wanted = contentWidth + getPaddingLeft() + getPaddingRight();
            width = widthMode == MeasureSpec.AT_MOST ? Math.min(wanted, width) : wanted;
        }
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY) height = MeasureSpec.getSize(heightSpec);
        else if (MeasureSpec.getMode(heightSpec) == MeasureSpec.AT_MOST) height = Math.min(height, MeasureSpec.getSize(heightSpec));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        contentHeight = fill(r - l, MeasureSpec.EXACTLY, MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY), true);
        int maxScroll = Math.max(0, contentHeight - getHeight());
        if (getScrollY() > maxScroll) scrollTo(0, maxScroll);
    }

    // Measures the items for this width (and places them when asked); returns the content height.
    private int fill(int width, int widthMode, int heightSpec, boolean place) {
        // With no layout manager this stub still stacks the items one per row; the library lays
        // out no items until a layout manager is set.
        GridLayoutManager grid = layoutManager instanceof GridLayoutManager ? (GridLayoutManager) layoutManager : null;
        // A span count under 1 counts as 1 here; the library's GridLayoutManager rejects it with
        // IllegalArgumentException.
        int spanCount = grid == null ? 1 : Math.max(1, grid.getSpanCount());
        int inner = width - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int rowHeight = 0;
        int used = 0;
        contentWidth = 0;
        for (ViewHolder holder : holders) {
            View child = holder.itemView;
            if (child.getVisibility() == GONE) continue;
            // A span size above the span count is clamped to it here; the library throws
            // IllegalArgumentException for such an item.
            int span = grid == null ? 1 : Math.max(1, Math.min(spanCount, grid.getSpanSizeLookup().getSpanSize(holder.mPosition)));
            if (used + span > spanCount) {
                top += rowHeight;
                rowHeight = 0;
                used = 0;
            }
            int left = getPaddingLeft() + inner * used / spanCount;
            int cellWidth = getPaddingLeft() + inner * (used + span) / spanCount - left;
            used += span;

            Rect offsets = decorOffsets(child);
            Rect margins = new Rect();
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                margins.set(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
            }
            int horizontal = offsets.left + offsets.right + margins.left + margins.right;
            int vertical = offsets.top + offsets.bottom + margins.top + margins.bottom;
            child.measure(childSpec(cellWidth, widthMode, horizontal, child.getLayoutParams().width, false),
                    childSpec(MeasureSpec.getSize(heightSpec), MeasureSpec.getMode(heightSpec), vertical,
                            child.getLayoutParams().height, true));
            if (place) {
                int childLeft = left + offsets.left + margins.left;
                int childTop = top + offsets.top + margins.top;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            }
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + vertical);
            contentWidth = Math.max(contentWidth, (child.getMeasuredWidth() + horizontal) * spanCount / span);
        }
        return top + rowHeight + getPaddingBottom();
    }

    private Rect decorOffsets(View child) {
        Rect total = new Rect();
        Rect one = new Rect();
        for (ItemDecoration decoration : decorations) {
            one.setEmpty();
            decoration.getItemOffsets(one, child, this, state);
            total.set(total.left + one.left, total.top + one.top, total.right + one.right, total.bottom + one.bottom);
        }
        return total;
    }

    // The item's measure spec along one side; along the scrolling side a wrapping item is unbounded.
    private static int childSpec(int size, int mode, int used, int dimension, boolean scrolls) {
        if (dimension >= 0) return MeasureSpec.makeMeasureSpec(dimension, MeasureSpec.EXACTLY);
        if (mode == MeasureSpec.UNSPECIFIED || (scrolls && dimension == LayoutParams.WRAP_CONTENT)) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        return MeasureSpec.makeMeasureSpec(Math.max(0, size - used),
                dimension == LayoutParams.MATCH_PARENT ? mode : MeasureSpec.AT_MOST);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ItemDecoration decoration : decorations) decoration.onDraw(canvas, this, state);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    // ---- scrolling

    @Override
    protected int computeVerticalScrollRange() {
        return contentHeight;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) listener.onScrolled(this, l - oldl, t - oldt);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            startDrag(event);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) startDrag(event);
                if (dragging) {
                    int maxScroll = Math.max(0, contentHeight - getHeight());
                    // Dragging moves this view's own scroll offset, so getScrollY changes in this
                    // stub; the library keeps that at 0, moves its children instead and does not
                    // support scrollTo.
                    scrollTo(0, Math.max(0, Math.min(maxScroll, getScrollY() + (int) (lastY - event.getY()))));
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger stops the scroll at once with no fling; the library may pass
                // through SCROLL_STATE_SETTLING before going idle.
                if (dragging) {
                    dragging = false;
                    scrollStateChanged(SCROLL_STATE_IDLE);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startDrag(MotionEvent event) {
        float dy = lastY - event.getY();
        if (Math.abs(dy) > touchSlop && canScrollVertically(dy > 0 ? 1 : -1)) {
            dragging = true;
            lastY = event.getY();
            ViewParent parent = getParent();
            if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
            scrollStateChanged(SCROLL_STATE_DRAGGING);
        }
    }

    private void scrollStateChanged(int newState) {
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) listener.onScrollStateChanged(this, newState);
    }

    // ---- nested types

    public abstract static class Adapter<VH extends ViewHolder> {

        final List<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(recyclerViews)) view.dataSetChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (RecyclerView view : new ArrayList<>(recyclerViews)) view.itemRangeChanged(positionStart, itemCount);
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (RecyclerView view : new ArrayList<>(recyclerViews)) view.itemRangeInserted(positionStart, itemCount);
        }

        public final void notifyItemRemoved(int position) {
            for (RecyclerView view : new ArrayList<>(recyclerViews)) view.itemRangeRemoved(position, 1);
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType = -1;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        /**
         * Both positions read the same field here because updates apply at once; in the library
         * the adapter position can differ from the layout position until the next layout.
         */
        public final int getAdapterPosition() {
            return mPosition;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }
    }

    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public abstract static class LayoutManager {
    }

    public static class State {
    }

    public abstract static class ItemDecoration {

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }
    }

    public abstract static class OnScrollListener {

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
