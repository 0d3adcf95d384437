/*
 * Base for the app's fragments. onCreateView keeps the host activity and returns the subclass's
 * root view. onViewCreated then runs the remaining hooks on the finished view, with loadData last.
 * onResume calls reload once when refreshMap holds true under getRefreshKey.
 */
package com.hn.library.basemvc

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hn.library.extension.refreshMap

/**
 * 所有Fragment的基类：initBeforeCreateRootView、createRootView、afterCreateRootView、initListener、loadData
 */
abstract class BaseFragment : Fragment() {

    /**
     * Set in onCreateView; reading it earlier throws, because the property is lateinit.
     */
    protected lateinit var mActivity: Activity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mActivity = activity
        initBeforeCreateRootView()
        return createRootView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        afterCreateRootView()
        initListener()
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // Another screen asked for this one to reload when it comes back.
        if (refreshMap[getRefreshKey()] == true) {
            // Cleared first, so one request triggers exactly one reload.
            refreshMap[getRefreshKey()] = false
            reload()
        }
    }

    open fun initBeforeCreateRootView() {}

    abstract fun createRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    open fun afterCreateRootView() {}

    open fun initListener() {}

    abstract fun loadData()

    /**
     * By default a reload is just loadData again.
     */
    open fun reload() {
        loadData()
    }

    /**
     * Key looked up in refreshMap; overriding it lets two fragments of one class be flagged apart.
     */
    open fun getRefreshKey(): String = javaClass.simpleName
}
