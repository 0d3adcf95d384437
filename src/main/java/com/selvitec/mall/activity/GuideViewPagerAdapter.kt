/*
 * Supplies guide pages as full-page Fresco images. When a stored page count is nonzero and a
 * new-guide flag is set, the pages are PNGs read from the app's external pictures directory;
 * otherwise they are three bundled resources. The same condition decides getCount and which page
 * gets the click handler. Tapping the last page marks the guide as done, clears the new-guide
 * flag, starts MainActivity and finishes an activity through the app manager.
 */
package com.selvitec.mall.activity

import android.content.Context
import android.os.Environment
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.hn.library.util.HnAppManager
import com.hn.library.util.SPUtils
import com.hn.library.util.startAppActivity

class GuideViewPagerAdapter(private val context: Context) : PagerAdapter() {
    /**
     * Both preference values are read once, on first access, so the page count and the image
     * source stay fixed for this adapter's lifetime.
     */
    private val mGuideSize by lazy { SPUtils.getInstance().getInt("guide_size", 0) }
    private val mHasNewGuide by lazy { SPUtils.getInstance().getBoolean("has_new_guide") }
    private val mPicDir by lazy { context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = SimpleDraweeView(context)
        // A fade of 0 shows each image at once, and FIT_XY stretches it to fill the page without
        // keeping its aspect ratio.
        view.hierarchy = GenericDraweeHierarchyBuilder(context.resources)
                .setFadeDuration(0)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .build()

        if (mGuideSize != 0 && mHasNewGuide) {
            // Files are named by zero-based position; for example, page 1 loads guide_img1.png
            // from mPicDir.
            view.setImageURI("file:///${mPicDir}/guide_img$position.png")
        } else
            when (position) {
                0 -> view.setImageURI("res:///2131165323")
                1 -> view.setImageURI("res:///2131165325")
                2 -> view.setImageURI("res:///2131165324")
            }
        // The view itself is returned as the page key, which isViewFromObject and destroyItem
        // depend on.
        container.addView(view)

        // Only the last page opens the main screen on tap: page mGuideSize - 1 when the downloaded
        // pages are shown (for example 5 gives page 4), otherwise page 2.
        if (mGuideSize != 0 && mHasNewGuide) {
            if (position == mGuideSize - 1) view.setOnClickListener { stepToMain() }
        } else if (position == 2) {
            view.setOnClickListener { stepToMain() }
        }

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }

    /**
     * This must use the same condition as instantiateItem so the page count matches the image
     * source and the last-page click handler.
     */
    override fun getCount() = if (mGuideSize != 0 && mHasNewGuide) mGuideSize else 3

    private fun stepToMain() {
        // With has_new_guide stored as false, an adapter created later from these preferences
        // shows the bundled pages.
        SPUtils.getInstance().put("flag_first_guide", true)
        SPUtils.getInstance().put("has_new_guide", false)
        startAppActivity(context, MainActivity::class.java)
        HnAppManager.getInstance().finishActivity()
    }

    /**
     * Identity comparison works because the key returned by instantiateItem is the page view.
     */
    override fun isViewFromObject(view: View, any: Any): Boolean = view === any

}
