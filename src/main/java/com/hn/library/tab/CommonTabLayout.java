/*
 * Row of equal-width tabs, each built in addTab from a CustomTabEntity as a RelativeLayout. The
 * layout centres an icon-and-title column and places a hidden MsgView badge at its top right.
 * mTabs holds each tab's views at the same index as the entity list. updateTabs recolours titles
 * and swaps icons from mCurrentTab. Clicks either reselect or call setCurrentTab and then the
 * listener. The badge helpers look up tabs by position.
 */
package com.hn.library.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hn.library.tab.listener.CustomTabEntity;
import com.hn.library.tab.listener.OnTabSelectListener;
import com.hn.library.tab.widget.MsgView;

import java.util.ArrayList;

/**
 * 一排等宽的 tab：图标（可无）在上，标题在下，右上角可显示消息角标。
 * 点击 tab 回调 OnTabSelectListener；setCurrentTab 只改选中状态，不回调。
 */
public class CommonTabLayout extends LinearLayout {

    /**
     * The selected and unselected title colours applied by updateTabs.
     */
    private static final int TEXT_SELECT_COLOR = 0xFFE4393C;
    private static final int TEXT_UNSELECT_COLOR = 0xFF666666;

    /**
     * Kept by reference and read again by updateTabs, so it must stay the same size as mTabs.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    private static class Tab {
        ImageView icon;
        TextView title;
        MsgView msg;
    }

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        mTabEntities = tabEntities;
        // Rebuilds every tab from scratch, dropping earlier badges and margins.
        removeAllViews();
        mTabs.clear();
        for (int i = 0; i < tabEntities.size(); i++) {
            addTab(i, tabEntities.get(i));
        }
        // Keeps the selection when it is still in range, otherwise uses the last tab. Example: 4
        // with three tabs becomes 2, and an empty list gives 0.
        mCurrentTab = Math.min(mCurrentTab, Math.max(0, tabEntities.size() - 1));
        updateTabs();
    }

    private void addTab(final int position, CustomTabEntity entity) {
        Tab tab = new Tab();
        LinearLayout content = new LinearLayout(getContext());
        // A generated id lets the badge's RIGHT_OF and ALIGN_TOP rules refer to the content
        // column.
        content.setId(View.generateViewId());
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        tab.icon = new ImageView(getContext());
        // The icon view is hidden when the entity has no selected icon (0).
        tab.icon.setVisibility(entity.getTabSelectedIcon() == 0 ? GONE : VISIBLE);
        content.addView(tab.icon, new LayoutParams(dp(24), dp(24)));
        tab.title = new TextView(getContext());
        tab.title.setText(entity.getTabTitle());
        tab.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        content.addView(tab.title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tab.msg = new MsgView(getContext());
        tab.msg.setVisibility(GONE);

        RelativeLayout tabView = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tabView.addView(content, contentParams);
        RelativeLayout.LayoutParams msgParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        msgParams.addRule(RelativeLayout.RIGHT_OF, content.getId());
        msgParams.addRule(RelativeLayout.ALIGN_TOP, content.getId());
        tabView.addView(tab.msg, msgParams);
        // position is captured per tab, so each listener reports its own index.
        tabView.setOnClickListener(v -> {
            if (position == mCurrentTab) {
                if (mListener != null) mListener.onTabReselect(position);
            } else {
                setCurrentTab(position);
                if (mListener != null) mListener.onTabSelect(position);
            }
        });
        // Zero width with weight 1 gives every tab an equal share of the row.
        addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mTabs.add(tab);
    }

    private void updateTabs() {
        for (int i = 0; i < mTabs.size(); i++) {
            Tab tab = mTabs.get(i);
            CustomTabEntity entity = mTabEntities.get(i);
            boolean selected = i == mCurrentTab;
            tab.title.setTextColor(selected ? TEXT_SELECT_COLOR : TEXT_UNSELECT_COLOR);
            int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            // An icon id of 0 leaves the previous image in place.
            if (icon != 0) tab.icon.setImageResource(icon);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabs();
    }

    public MsgView getMsgView(int position) {
        // Throws IndexOutOfBoundsException for a position with no tab, as ArrayList.get does.
        return mTabs.get(position).msg;
    }

    //显示数字角标，超过 99 显示 99+
    public void showMsg(int position, int num) {
        MsgView msg = getMsgView(position);
        msg.setText(num > 99 ? "99+" : String.valueOf(num));
        msg.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        getMsgView(position).setVisibility(GONE);
    }

    //角标相对 tab 内容右上角的位置（dp）：leftPadding 向右，bottomPadding 向上
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getMsgView(position).getLayoutParams();
        params.leftMargin = dp(leftPadding);
        // A negative top margin lifts the badge. Example: leftPadding 4 and bottomPadding 6 at
        // density 3 give 12px right and 18px up.
        params.topMargin = -dp(bottomPadding);
        getMsgView(position).setLayoutParams(params);
    }

    private int dp(float dp) {
        // Truncates toward zero; for example, 0.5dp at density 1.5 gives 0px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
