/*
 * Pages site lists for several rows, each keyed by an ID, and publishes each loaded page as an
 * event. A row must first be registered with addRow; loadMoreSitesForRow then fetches that row's
 * next page through the BFClient on viewModelScope and posts either a RowRefresh on
 * updateRowEvent, carrying sites tagged with running indices, or a RowFailedToLoad.
 * refreshSitesForRow swaps in a fresh RowData before loading, and a fetch whose RowData is no
 * longer in rows drops its result.
 */
package com.brivaza.bfdb.rows.site.ui

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brivaza.bfdb.rows.site.SiteSearchParams
import com.brivaza.bfsdk.adapters.BFLog
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.clientapi.interfaces.fetchSitesAsync
import com.brivaza.bfsdk.clientapi.request.SiteRequest
import com.brivaza.bfsdk.clientapi.response.APIError
import com.brivaza.bfsdk.livedata.ActiveMutableLiveData
import com.brivaza.bfsdk.models.api.BFSite
import com.brivaza.bfsdk.models.appconfig.BFSiteSearch

import kotlinx.coroutines.async

class SiteRowViewModel(private val client: BFClient) : ViewModel() {

    /**
     * Returns the private rowRefreshEvent object itself, so observers of this property receive
     * every RowRefresh posted below.
     */
    val updateRowEvent: ActiveMutableLiveData<RowRefresh>
        get() = rowRefreshEvent

    private val rowRefreshEvent = ActiveMutableLiveData<RowRefresh>()

    val rowFailedToLoadEvent = ActiveMutableLiveData<RowFailedToLoad>()

    data class RowRefresh(
        val rowID: Long,
        val sites: ArrayList<SiteIndexHolder>,
        val fromIndex: Long
    )
    
    data class RowFailedToLoad(
        val rowID: Long,
        val error: Throwable?
    )

    data class SiteIndexHolder(
        val index: Long,
        val rowID: Long,
        val site: BFSite
    )

    class RowData(
        val rowID: Long,
        var filter: SiteSearchParams?,
        val searchParams: BFSiteSearch,
        var currentPage: Long,
        var totalPages: Long,
        var sites: ArrayList<BFSite>,
        var isBusy: Boolean,
        var latestIndex: Long
    ) {
        // A new row has totalPages Long.MAX_VALUE, so it is never at the end until a response sets
        // numPages.
        val isEndOfPage: Boolean
            get() = currentPage == totalPages
    }

    /**
     * addRow does not check for an existing ID, and every lookup takes the first match.
     */
    private var rows: ArrayList<RowData> = arrayListOf()

    /**
     * Resetting first restarts the row at page 1 and index 0 even if an earlier fetch is still
     * running.
     */
    fun refreshSitesForRow(rowID: Long) {
        resetRowData(rowID)
        loadMoreSitesForRow(rowID)
    }

    fun loadMoreSitesForRow(rowID: Long) {

        // ViewModel coroutine. Trash it if we leave
        viewModelScope.async {

            // Grab a reference to the row
            val data = rows.find { it.rowID == rowID } ?: run {
                Log.d("DEV", "Row ID not found")
                return@async
            }

            // Blocks overlapping fetches for one row and requests past the last page.
            if (data.isBusy || data.isEndOfPage)
                return@async

            // Set before the suspending fetch so a second call made meanwhile returns at the guard
            // above.
            data.isBusy = true

            // Asks for the page after the last one loaded: a fresh row requests page 1, and after
            // page 2 it requests page 3.
            val request = SiteRequest.from(
                data.searchParams,
                data.currentPage + 1
            )

            // Search on ID / Name?
            data.filter?.siteIds?.takeIf { it.isNotEmpty() }?.let {
                // An empty siteIds list is skipped, leaving whatever SiteRequest.from set.
                request.siteIds = it
            }

            data.filter?.title?.let {
                request.title = it
            }

            // Exceptions from the fetch become a failed Result handled by onFailure instead of
            // leaving the coroutine.
            val result = runCatching {
                client.fetchSitesAsync(request)
            }
            // A row refreshed meanwhile has new data: this fetch's result is for the old one.
            if (rows.none { it === data }) return@async

            result.onSuccess { siteResponse ->

                // Get the data and update
                val sites = siteResponse.sites
                // The cursor follows the server's page numbers, so the next call asks for response
                // page + 1.
                data.currentPage = siteResponse.page
                data.totalPages = siteResponse.numPages
                data.isBusy = false

                // Receipt
                val refresh = RowRefresh(
                    rowID,
                    ArrayList(sites.mapIndexed {
                        // Indices run on across pages: with latestIndex 25 and 25 sites, indices
                        // are 25 to 49, fromIndex is 25, and latestIndex becomes 50.
                        i, site -> SiteIndexHolder(data.latestIndex + i, rowID, site)
                    }),
                    data.latestIndex
                )
                data.latestIndex += refresh.sites.size

                // Send the new data to the UI!
                rowRefreshEvent.value = refresh

            }.onFailure { e ->
                data.isBusy = false
                // currentPage is left unchanged, so the next loadMoreSitesForRow retries the same
                // page.
                rowFailedToLoadEvent.value =
                    RowFailedToLoad(
                        rowID,
                        e
                    )
                if (e is APIError) {
                    BFLog.error("SiteRowViewModel", "${e.code}: ${e.message}")
                }
            }
        }
    }

    /**
     * Starts at page 0 with an unbounded page count, so the first load requests page 1.
     */
    fun addRow(id: Long, filter: SiteSearchParams?, searchParams: BFSiteSearch) {
        rows.add(
            RowData(
                rowID = id,
                filter = filter,
                searchParams = searchParams,
                currentPage = 0,
                totalPages = Long.MAX_VALUE,
                sites = arrayListOf(),
                isBusy = false,
                latestIndex = 0L
            )
        )
    }

    /**
     * Does nothing for an unknown ID and only affects later fetches, not sites already posted.
     */
    fun updateRowFilter(rowID: Long, param: SiteSearchParams) {
        rows.find { it.rowID == rowID }?.filter = param
    }

    /**
     * Returns the stored instance, which refreshSitesForRow replaces, so a reference kept across a
     * refresh no longer tracks the row.
     */
    fun getRowData(rowID: Long): RowData? {
        return rows.find { it.rowID == rowID }
    }

    /**
     * Replacing the object rather than resetting its fields lets an in-flight fetch holding the
     * old one fail the identity check and drop its result; the new row goes to the end of the
     * list.
     */
    private fun resetRowData(id: Long) {
        rows.find { it.rowID == id }?.let {
            rows.remove(it)
            rows.add(
                RowData(
                    rowID = it.rowID,
                    filter = it.filter,
                    searchParams = it.searchParams,
                    currentPage = 0,
                    totalPages = Long.MAX_VALUE,
                    sites = arrayListOf(),
                    isBusy = false,
                    latestIndex = 0L
                )
            )
        }
    }

    /**
     * Fetches still running afterwards find no matching row and post nothing.
     */
    fun clearRowData() {
        rows.clear()
    }

    companion object {
        const val BroadcastsPerPage: Long = 25
    }
}
