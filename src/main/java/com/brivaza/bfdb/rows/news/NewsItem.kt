package com.brivaza.bfdb.rows.news

/**
 * One item of a news feed: its title, the page it links to and its image.
 */
data class NewsItem(
    val title: String?,
    val link: String?,
    val imageUrl: String?
)
