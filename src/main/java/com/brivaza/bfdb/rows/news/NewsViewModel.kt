/*
 * Declares a news row's model on top of RowItemProvider: a link callback, a click handler and a
 * way to switch feeds.
 */
package com.brivaza.bfdb.rows.news

import android.content.Context

import com.brivaza.bfdb.rows.RowItemProvider

/**
 * The view model of a news row: the items of one feed, and what a click on one does.
 */
abstract class NewsViewModel : RowItemProvider<NewsItem>() {

    /**
     * Called with the link of a clicked item.
     */
    var onNavigateToSite: (String) -> Unit = { }

    /**
     * Receives the clicked item and a Context; what it does is left to subclasses.
     */
    abstract fun onNewsItemClicked(newsItem: NewsItem, context: Context)

    /**
     * Shows the items of [rssFeed]; false when that feed is already shown.
     */
    abstract fun showNewsItemsFrom(rssFeed: String): Boolean
}
