package com.hn.library.extension

/**
 * The function form of refreshMap, for the callers that ask for it so.
 */
fun getRefreshMap(): MutableMap<String, Boolean> = refreshMap
