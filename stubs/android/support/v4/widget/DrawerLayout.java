// Stand-in for the support library's DrawerLayout (android.support.v4.widget), not served by Maven Central:
// a FrameLayout whose children with a horizontal layout_gravity are side panels, hidden until opened and
// shown over the content; a touch outside an open panel closes it.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    /**
     * A side with no drawer is ignored here and in closeDrawer, where the support library throws
     * IllegalArgumentException; the panel also appears or vanishes at once, with no slide
     * animation.
     */
    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null) drawer.setVisibility(VISIBLE);
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null) drawer.setVisibility(GONE);
    }

    private View findDrawer(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && side(((LayoutParams) child.getLayoutParams()).gravity) == side(gravity)) return child;
        }
        return null;
    }

    private int side(int gravity) {
        return gravity == LayoutParams.UNSPECIFIED_GRAVITY ? 0
                : Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private boolean isDrawer(View child) {
        int side = side(((LayoutParams) child.getLayoutParams()).gravity);
        return side == Gravity.LEFT || side == Gravity.RIGHT;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) child.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) return false;
        boolean closed = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && child.getVisibility() == VISIBLE && (event.getX() < child.getLeft() || event.getX() >= child.getRight())) {
                child.setVisibility(GONE);
                closed = true;
            }
        }
        return closed;
    }
}
