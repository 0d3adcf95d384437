/*
 * Wraps a content child in a FrameLayout and swaps it for an inflated state panel that shows a
 * spinner or an empty, error or no-network page. The constructor copies any GlobalConfigs styles
 * over the built-in defaults, then inflates page_not_success, binds its views and adds it as a
 * child. setStatus finds the content child on first use, toggles visibility, and for Empty, Error
 * and No_Network draws the matching Config through refreshState. Taps on the extra button reach
 * the listener with the status at that moment.
 */
package com.hn.library.loadstate;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hn.library.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Desc:
 * 1.可以设置程序全局的样式配置
 * 2.可以设置每个Activity中对LoadingLayout类的样式设置（优先级大于程序全局的）
 * 3.可以对于具体指定状态的状态设置样式
 * -->全局样式 - Activity中样式 - 状态样式--->
 */

public class LoadingLayout extends FrameLayout implements View.OnClickListener {
    //程序加载的状态
    public static final int Success = 0;
    public static final int Empty = 1;
    public static final int Error = 2;
    public static final int No_Network = 3;
    //页面加载状态
    public static final int Loading = 4;

    /**
     * SOURCE retention means only lint checks callers; any int still compiles and runs.
     */
    @IntDef({Success, Empty, Error, No_Network, Loading})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    //重试按钮状态的监听类
    private OnPageButtonClickListener mPageButtonClick;

    //空布局、无网布局和错误布局的默认样式
    public Config mEmptyConfig = new Config(R.drawable.empty, "暂无数据", 12, Color.parseColor("#333333"),
            "", 12, Color.parseColor("#333333"), "刷新试试", 14, Color.WHITE, R.drawable.shape_rect_main_null_0_500dpr);
    /**
     * These defaults are per instance and public; an edited field shows only on the next
     * refreshState, which runs only when setStatus actually changes status.
     */
    public Config mNoNetworkConfig = new Config(R.drawable.no_network, "无网络连接，请检查网络···", 12, Color.parseColor("#333333"),
            "", 12, Color.parseColor("#333333"), "点击重试", 14, Color.WHITE, R.drawable.shape_rect_main_null_0_500dpr);
    public Config mErrorConfig = new Config(R.drawable.error, "加载失败，请稍后重试···", 12, Color.parseColor("#333333"),
            "", 12, Color.parseColor("#333333"), "点击重试", 14, Color.WHITE, R.drawable.shape_rect_main_null_0_500dpr);

    //页面控件
    private View mContentView;//内容模块
    private View mStateView;//状态模块
    private ImageView mIvTint;
    private TextView mTvDes1;
    private TextView mTvDes2;
    /**
     * A TextView used as the retry button; it is the only view wired to onClick.
     */
    private TextView mBtnExtra;
    private ProgressBar mPbLoading;
    /**
     * Inside the state view, Loading shows mPbLoading while Empty, Error and No_Network show this
     * panel, never both.
     */
    private LinearLayout mLlPage;//整体的空布局、无网布局和错误布局

    /**
     * Starts at 0, which is Success, so a first setStatus(Success) returns early and changes no
     * visibility.
     */
    private int mStatus;

    public LoadingLayout(@NonNull Context context) {
        this(context, null);
    }

    public LoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs before inflation so the instance starts with its own copies of any global configs;
        // editing those copies later leaves GlobalConfigs untouched.
        initConfigs();
        //加入状态模块
        mStateView = View.inflate(context, R.layout.page_not_success, null);
        initView(mStateView);
        // Added during construction, so children inflated from XML are added after it.
        addView(mStateView);
    }

    /**
     * Each of the three slots is handled alike: a null global keeps the built-in default, and a
     * clone failure is only logged, which keeps the default too.
     */
    private void initConfigs() {
        //初始化空布局、无网布局和错误布局的模式界面
        if (GlobalConfigs.sEmptyConfig != null) {
            try {
                mEmptyConfig = (Config) GlobalConfigs.sEmptyConfig.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        if (GlobalConfigs.sNoNetworkConfig != null) {
            try {
                mNoNetworkConfig = (Config) GlobalConfigs.sNoNetworkConfig.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        if (GlobalConfigs.sErrorConfig != null) {
            try {
                mErrorConfig = (Config) GlobalConfigs.sErrorConfig.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    private void initView(View stateView) {
        mPbLoading = (ProgressBar) stateView.findViewById(R.id.pb_loading);
        mLlPage = (LinearLayout) stateView.findViewById(R.id.ll_page);
        mIvTint = (ImageView) stateView.findViewById(R.id.iv_tint);
        mTvDes1 = (TextView) stateView.findViewById(R.id.tv_des1);
        mTvDes2 = (TextView) stateView.findViewById(R.id.tv_des2);
        mBtnExtra = (TextView) stateView.findViewById(R.id.btn_extra);
        mBtnExtra.setOnClickListener(this);
    }

    @Status
    public int getStatus() {
        return mStatus;
    }

    /**
     * The image is always applied; each text part gets its text, size and color and is shown only
     * when its string is neither null nor empty, else hidden, e.g. the defaults' empty mDes2 keeps
     * the second line GONE. Sizes go to setTextSize(float), which Android reads as sp.
     */
    private void refreshState(Config config) {
        mIvTint.setImageResource(config.mTintImgRes);

        if (!TextUtils.isEmpty(config.mDes1)) {
            mTvDes1.setText(config.mDes1);
            mTvDes1.setTextSize(config.mDes1DpSize);
            mTvDes1.setTextColor(config.mDes1Color);
            mTvDes1.setVisibility(VISIBLE);
        } else {
            mTvDes1.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(config.mDes2)) {
            mTvDes2.setText(config.mDes2);
            mTvDes2.setTextSize(config.mDes2DpSize);
            mTvDes2.setTextColor(config.mDes2Color);
            mTvDes2.setVisibility(VISIBLE);
        } else {
            mTvDes2.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(config.mExtraText)) {
            mBtnExtra.setText(config.mExtraText);
            mBtnExtra.setTextSize(config.mExtraTextDpSize);
            mBtnExtra.setTextColor(config.mExtraTextColor);
            mBtnExtra.setBackgroundResource(config.mExtraBgRes);
            mBtnExtra.setVisibility(VISIBLE);
        } else {
            mBtnExtra.setVisibility(GONE);
        }
    }

    public void setStatus(@Status int status) {
        // Repeating the current status is a no-op, so it cannot be used to re-render a changed
        // config.
        if (status == mStatus) {
            return;
        }
        mStatus = status;
        //内容模块取状态模块之外的子View
        if (mContentView == null) {
            // Takes the last child that is not the state view and caches it; children added after
            // the first call are never picked up.
            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                if (childAt != mStateView) {
                    mContentView = childAt;
                }
            }
        }
        switch (status) {
            case Success:
                mContentView.setVisibility(VISIBLE);
                mStateView.setVisibility(GONE);
                break;
            case Empty:
                mContentView.setVisibility(GONE);
                mStateView.setVisibility(VISIBLE);
                mPbLoading.setVisibility(GONE);
                mLlPage.setVisibility(VISIBLE);
                refreshState(mEmptyConfig);
                break;
            case Error:
                mContentView.setVisibility(GONE);
                mStateView.setVisibility(VISIBLE);
                mPbLoading.setVisibility(GONE);
                mLlPage.setVisibility(VISIBLE);
                refreshState(mErrorConfig);
                break;
            case No_Network:
                mContentView.setVisibility(GONE);
                mStateView.setVisibility(VISIBLE);
                mPbLoading.setVisibility(GONE);
                mLlPage.setVisibility(VISIBLE);
                refreshState(mNoNetworkConfig);
                break;
            // Only the progress bar shows; the page panel keeps its previous texts while hidden.
            case Loading:
                mContentView.setVisibility(GONE);
                mStateView.setVisibility(VISIBLE);
                mPbLoading.setVisibility(VISIBLE);
                mLlPage.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (mPageButtonClick != null) {
            // Sends the current status so one listener can tell, say, an Empty refresh from an
            // Error retry.
            mPageButtonClick.onClick(mStatus);
        }
    }

    public void setPageButtonClick(OnPageButtonClickListener pageButtonClick) {
        mPageButtonClick = pageButtonClick;
    }

    public interface OnPageButtonClickListener {
        void onClick(int status);
    }

    //页面加载相关配置
    public static class Config implements Cloneable {
        public int mTintImgRes;//提示图
        public String mDes1;//说明1
        public float mDes1DpSize;//说明1字体大小
        public int mDes1Color;//说明1颜色
        public String mDes2;//说明2
        public float mDes2DpSize;//说明2字体大小
        public int mDes2Color;//说明2颜色
        public String mExtraText;//额外按钮
        public float mExtraTextDpSize;//额外按钮字体大小
        public int mExtraTextColor;//额外按钮颜色
        public int mExtraBgRes;//额外按钮背景

        /**
         * Leaves every field at its Java default; passed to refreshState, the null strings hide
         * all three text views.
         */
        public Config() {

        }

        /**
         * Argument order mirrors the field order, which clone depends on.
         */
        public Config(@DrawableRes int tintImgRes, String des1, float des1DpSize, @ColorInt int des1Color, String des2, float des2DpSize, @ColorInt int des2Color,
                      String extraText, float extraTextDpSize, @ColorInt int extraTextColor, @DrawableRes int extraBgRes) {
            mTintImgRes = tintImgRes;
            mDes1 = des1;
            mDes1DpSize = des1DpSize;
            mDes1Color = des1Color;
            mDes2 = des2;
            mDes2DpSize = des2DpSize;
            mDes2Color = des2Color;
            mExtraText = extraText;
            mExtraTextDpSize = extraTextDpSize;
            mExtraTextColor = extraTextColor;
            mExtraBgRes = extraBgRes;
        }

        /**
         * Builds a fresh Config through the full constructor instead of calling super.clone, so it
         * never throws; the strings are shared references.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new Config(mTintImgRes, mDes1, mDes1DpSize, mDes1Color, mDes2, mDes2DpSize, mDes2Color,
                    mExtraText, mExtraTextDpSize, mExtraTextColor, mExtraBgRes);
        }
    }
}
