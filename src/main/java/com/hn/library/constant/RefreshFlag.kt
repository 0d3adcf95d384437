package com.hn.library.constant

/**
 * 下拉刷新和上拉加载更多的flag：BOTH 两者都有，TOP 只有下拉刷新，DISABLE 都没有
 */
enum class RefreshFlag {
    FLAG_REFRESH_BOTH, FLAG_REFRESH_TOP, FLAG_REFRESH_DISABLE
}
