/*
 * Bundles a Filter, its filter and item indices, and a View as one value-compared record.
 */
package com.selvitec.mall.bean

import android.view.View

data class FilterSpecTag(val filter: Filter, val filterIndex: Int, val filterItemIndex: Int,val view: View)
