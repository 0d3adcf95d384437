/*
 * Bundles a feedback entry with its list position and the View showing it.
 */
package com.selvitec.mall.bean

import android.view.View

data class FeedBackTag(val index:Int,val feedbackItem: FeedbackBean,val view: View)
