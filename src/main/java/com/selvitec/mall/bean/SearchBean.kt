/*
 * Holds search page data: hot words as plain strings, and past searches as a mutable list of
 * SearchHistory.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class SearchBean(
        @SerializedName("hot_word")
        val hotWord: List<String>,
        @SerializedName("search_history")
        val searchHistory: ArrayList<SearchHistory>
)
