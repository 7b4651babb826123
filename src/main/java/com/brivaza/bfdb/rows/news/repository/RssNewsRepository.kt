/*
 * Wraps each feed in a Pager whose source downloads the whole feed once. The source parses it with
 * a pull parser into NewsItems and records whether the feed was empty. Network failures, non-2xx
 * answers and malformed XML all come out as APIError, which the source turns into
 * LoadResult.Error.
 */
package com.brivaza.bfdb.rows.news.repository

import android.util.Xml

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.brivaza.bfdb.rows.news.NewsItem
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.clientapi.response.APIError

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Reads RSS 2.0 feeds over HTTP, at the URLs that [client] resolves. A feed is one page: each
 * <item> gives its title, link and image (an image enclosure or media:content).
 */
class RssNewsRepository(private val client: BFClient) : NewsRepository {

    override val emptyData: MutableState<Boolean> = mutableStateOf(false)

    override fun newsFrom(feed: String): Flow<PagingData<NewsItem>> {
        // pageSize only sets how much Paging asks for; the source ignores the request size and
        // returns the whole feed as one page.
        return Pager(
            config = PagingConfig(pageSize = PAGE_SIZE, enablePlaceholders = false),
            pagingSourceFactory = { FeedPagingSource(feed) },
        ).flow
    }

    /**
     * An inner class so that it can set the repository's emptyData.
     */
    private inner class FeedPagingSource(private val feed: String) : PagingSource<Int, NewsItem>() {
        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, NewsItem> {
            return try {
                val items = readFeed(feed)
                // Set only after a successful read; a failed load leaves the previous value in
                // place.
                emptyData.value = items.isEmpty()
                // There are no keys in either direction, so Paging never loads a second page, and
                // a refresh reads the whole feed again.
                LoadResult.Page(data = items, prevKey = null, nextKey = null)
            } catch (err: APIError) {
                LoadResult.Error(err)
            }
        }

        override fun getRefreshKey(state: PagingState<Int, NewsItem>): Int? = null
    }

    private suspend fun readFeed(feed: String): List<NewsItem> = withContext(Dispatchers.IO) {
        // Declared outside the try so that finally can disconnect even when opening or reading
        // fails.
        var connection: HttpURLConnection? = null
        try {
            val open = URL(client.resolveUrl(feed)).openConnection() as HttpURLConnection
            connection = open
            open.connectTimeout = TIMEOUT_MS
            open.readTimeout = TIMEOUT_MS
            // Reading the status code sends the request; a 404, for example, becomes an APIError
            // naming the status and the feed.
            val status = open.responseCode
            if (status !in 200..299) {
                throw APIError(BFClient.HTTP_IO_ERROR, "HTTP $status from $feed")
            }
            // use closes the stream after parsing, also when the parser throws.
            open.inputStream.use { parseItems(it) }
        } catch (e: IOException) {
            // Connect and read timeouts are IOExceptions too, so they end up here.
            throw APIError(BFClient.HTTP_IO_ERROR, e.message ?: e.javaClass.simpleName)
        } catch (e: XmlPullParserException) {
            throw APIError(BFClient.PARSE_ERROR, e.message ?: "Could not read the feed")
        } finally {
            connection?.disconnect()
        }
    }

    private fun parseItems(input: InputStream): List<NewsItem> {
        val parser = Xml.newPullParser()
        // Without namespace processing, media:content keeps its prefix in its name.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        // A null encoding lets the parser take the encoding from the XML declaration.
        parser.setInput(input, null)

        val items = arrayListOf<NewsItem>()
        // Titles and links are read only inside an item, so the channel's own title and link are
        // skipped.
        var inItem = false
        var title: String? = null
        var link: String? = null
        var imageUrl: String? = null
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                when (parser.name) {
                    "item" -> {
                        // The fields are reset at each item so that nothing carries over from the
                        // previous one.
                        inItem = true
                        title = null
                        link = null
                        imageUrl = null
                    }
                    "title" -> if (inItem) title = parser.nextText().trim()
                    "link" -> if (inItem) link = parser.nextText().trim()
                    "enclosure", "media:content" -> if (inItem && imageUrl == null && isImage(parser)) {
                        // Only the first image of an item is kept. An enclosure of type audio/mpeg
                        // is skipped, and a later media:content with medium image then supplies
                        // the url.
                        imageUrl = parser.getAttributeValue(null, "url")
                    }
                }
            } else if (event == XmlPullParser.END_TAG && parser.name == "item") {
                inItem = false
                // Every closed item is added, even when its fields are null.
                items.add(NewsItem(title = title, link = link, imageUrl = imageUrl))
            }
            // nextText above leaves the parser on the closing tag, so next moves past it.
            event = parser.next()
        }
        return items
    }

    // An enclosure or media:content is an image when its type or medium says so, or says nothing.
    private fun isImage(parser: XmlPullParser): Boolean {
        val type = parser.getAttributeValue(null, "type")
        val medium = parser.getAttributeValue(null, "medium")
        return when {
            // type wins over medium: type video/mp4 with medium image does not count as an image.
            type != null -> type.startsWith("image")
            medium != null -> medium == "image"
            else -> true
        }
    }

    companion object {
        private const val PAGE_SIZE = 50
        /**
         * Applied to connecting and to reading, 15 seconds each.
         */
        private const val TIMEOUT_MS = 15000
    }
}
