package com.brivaza.bfdb.repository

import com.brivaza.bfsdk.adapters.BFLog
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.clientapi.interfaces.fetchPlaylistsAsync
import com.brivaza.bfsdk.clientapi.request.PlaylistRequest
import com.brivaza.bfsdk.models.appconfig.BFApp
import com.brivaza.bfsdk.models.appconfig.BFAppConfig
import com.brivaza.bfsdk.models.appconfig.BFBroadcastSearch
import com.brivaza.bfsdk.models.appconfig.BFLayout
import com.brivaza.bfsdk.models.appconfig.BFRow
import com.brivaza.bfsdk.models.appconfig.BFSearch
import com.brivaza.bfsdk.models.api.BFSite
import com.brivaza.bfsdk.models.general.BFSortableEnums

/**
 * Sets up basic configurations for an app based on the site information
 * - title, site ids and layout (playlist rows or the site layout).
 */
suspend fun BFAppConfig.configureForSite(site: BFSite, client: BFClient): BFAppConfig {
    this.title = site.title
    this.vCloud.siteIds = arrayListOf(site.id)
    val backgroundUrl = site.backgroundUrl
    if (site.isPlaylistRows) {
        val newRows = arrayListOf<BFRow>()
        val request = PlaylistRequest(siteIds = arrayListOf(site.id), page = 1)
        // Only page 1 is requested, so at most 25 playlists become rows.
        request.perPage = 25
        // A failed fetch is only logged; layout keeps its previous value, and the config still
        // goes through defaultConfiguration.
        runCatching {
            client.fetchPlaylistsAsync(request, this.vCloud.domain)
        }.onFailure { e ->
            BFLog.error("AppConfigRepo", "Failed to get playlist: ${e.message}")
        }.onSuccess { response ->
            response.playlists.forEach { playlist ->
                val row = BFRow(title = playlist.title, type = BFRow.Type.Broadcast)
                row.broadcastSearchParams = BFBroadcastSearch().apply {
                    // vCloud.siteIds was set to this site's id above, so every playlist row
                    // searches this site only.
                    siteIds = this@configureForSite.vCloud.siteIds ?: arrayListOf()
                    sectionIds = this@configureForSite.vCloud.sectionIds ?: arrayListOf()
                    playlistId = playlist.id
                    sortBy = BFSortableEnums.SortBy.playlist
                }
                newRows.add(row)
            }
            // Rows keep the order in which the response lists the playlists.
            layout = BFLayout(
                mobileTitle = site.title,
                type = BFLayout.Type.Image,
                backgroundUrl = backgroundUrl,
                rows = newRows
            )
        }
    } else {
        layout = this.siteLayout
        layout.mobileTitle = site.title
        layout.backgroundUrl = backgroundUrl
        layout.rows.forEach { row ->
            if (row.type == BFRow.Type.Broadcast) {
                // Rows whose broadcastSearchParams is null get no site id here.
                row.broadcastSearchParams?.siteIds = arrayListOf(site.id)
            }
        }
    }
    return this.defaultConfiguration()
}

/**
 * Fills empty site and section ids of broadcast rows from vCloud and keeps only
 * the active apps of embedded app rows.
 */
fun BFAppConfig.defaultConfiguration(): BFAppConfig {
    this.layout.rows.forEach { row ->
        when (row.type) {
            BFRow.Type.Broadcast -> {
                // The == true check leaves null params or null id lists untouched; only empty
                // lists are filled from vCloud.
                if (row.broadcastSearchParams?.siteIds?.isEmpty() == true) {
                    row.broadcastSearchParams?.siteIds = this.vCloud.siteIds ?: arrayListOf()
                }
                if (row.broadcastSearchParams?.sectionIds?.isEmpty() == true) {
                    row.broadcastSearchParams?.sectionIds = this.vCloud.sectionIds ?: arrayListOf()
                }
            }
            BFRow.Type.EmbeddedApp -> {
                val activeApps = arrayListOf<BFApp>()
                // If embeddedApps is null but embeddedAppParams is not, the row ends up with an
                // empty list after the assignment below.
                row.embeddedAppParams?.embeddedApps?.forEach { app ->
                    if (app.isActive) {
                        activeApps.add(app)
                    }
                }
                row.embeddedAppParams?.embeddedApps = activeApps
            }
            else -> {}
        }
    }
    return this
}

fun BFAppConfig.configureForSearch(search: BFSearch): BFAppConfig {
    return this
}
