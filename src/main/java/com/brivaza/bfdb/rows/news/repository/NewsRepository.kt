package com.brivaza.bfdb.rows.news.repository

import androidx.compose.runtime.MutableState
import androidx.paging.PagingData

import com.brivaza.bfdb.rows.news.NewsItem

import kotlinx.coroutines.flow.Flow

/**
 * Where news rows get their items.
 */
interface NewsRepository {
    /**
     * True when the last feed read held no item.
     */
    val emptyData: MutableState<Boolean>

    /**
     * The items of the RSS feed at [feed].
     */
    fun newsFrom(feed: String): Flow<PagingData<NewsItem>>
}
