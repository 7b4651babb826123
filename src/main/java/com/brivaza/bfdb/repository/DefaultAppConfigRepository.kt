/*
 * Fetches app configs through the client, normalises their rows and caches them in memory so they
 * can later be looked up by content id. fetchAppConfig resolves a ContentViewModelKey from the URL
 * and stores both the config and its key under the key's id. configureForSite copies an already
 * fetched config, rewrites it for one site and caches the copy under a separate id. Both paths end
 * in defaultConfiguration, which fills empty broadcast ids from vCloud and drops inactive embedded
 * apps. The concurrent maps are the only shared state.
 */
package com.brivaza.bfdb.repository

import android.content.Context

import com.brivaza.bfdb.util.encodeContentId
import com.brivaza.bfdb.util.id
import com.brivaza.bfdb.util.toContentViewModelKey
import com.brivaza.bfsdk.adapters.BFLog
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.clientapi.interfaces.fetchAppConfigAsync
import com.brivaza.bfsdk.clientapi.interfaces.fetchPlaylistsAsync
import com.brivaza.bfsdk.clientapi.request.PlaylistRequest
import com.brivaza.bfsdk.models.appconfig.BFApp
import com.brivaza.bfsdk.models.appconfig.BFAppConfig
import com.brivaza.bfsdk.models.appconfig.BFBroadcastSearch
import com.brivaza.bfsdk.models.appconfig.BFLayout
import com.brivaza.bfsdk.models.appconfig.BFRow
import com.brivaza.bfsdk.models.appconfig.BFSearch
import com.brivaza.bfsdk.models.api.BFSite
import com.brivaza.bfsdk.models.general.BFSerializable
import com.brivaza.bfsdk.models.general.BFSortableEnums
import com.brivaza.bfsdk.viewmodels.content.ContentViewModelConfigureType
import com.brivaza.bfsdk.viewmodels.content.ContentViewModelKey

import java.util.concurrent.ConcurrentHashMap

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * Fetches app configs through [client], applies [defaultConfiguration] to each and keeps them in
 * memory by content id.
 */
class DefaultAppConfigRepository(private val client: BFClient) : AppConfigRepository {

    /**
     * Holds both fetched configs and site copies, so a lookup id may come from either path.
     */
    private val appConfigs = ConcurrentHashMap<String, BFAppConfig>()
    /**
     * Only fetchAppConfig writes here, so site copies never appear in keys().
     */
    private val contentKeys = ConcurrentHashMap<String, ContentViewModelKey>()

    override fun getAppConfig(context: Context, appConfigId: String): BFAppConfig? = appConfigs[appConfigId]

    /**
     * Returns a copy, so later fetches do not change a map a caller already holds.
     */
    override fun keys(): Map<String, ContentViewModelKey> = HashMap(contentKeys)

    /**
     * An explicit configureType wins over the type parsed from the URL, which wins over Normal. If
     * the URL does not parse, it is used as the app config URL as it is.
     */
    override suspend fun fetchAppConfig(url: String, configureType: ContentViewModelConfigureType?): BFAppConfig {
        val idKey = toContentViewModelKey(url)
        val key = ContentViewModelKey(
            idKey?.appConfigUrl ?: url,
            configureType ?: idKey?.configurationType ?: ContentViewModelConfigureType.Normal
        )
        val appConfig = client.fetchAppConfigAsync(key.appConfigUrl).defaultConfiguration()
        val id = key.id
        appConfigs[id] = appConfig
        // Both maps share the same id, so getAppConfig(keys()[id]'s id) finds the matching config.
        contentKeys[id] = key
        return appConfig
    }

    /**
     * configureForSite changes the config it is called on, so it runs on a copy. The copy is kept
     * under an id made from the site and the config's domain; that id is no key's id.
     */
    override suspend fun configureForSite(appConfig: BFAppConfig, site: BFSite): String {
        val json = BFSerializable.serializer
        val siteConfig = json.decodeFromString<BFAppConfig>(json.encodeToString(appConfig))
            .configureForSite(site, client)
        val contentId = encodeContentId("site|${site.id}|${appConfig.vCloud.domain}")
        // A second call for the same site and domain replaces the earlier copy.
        appConfigs[contentId] = siteConfig
        return contentId
    }
}

/**
 * Sets up basic configurations for an app based on the site information
 * - title, site ids and layout (playlist rows or the site layout).
 */
suspend fun BFAppConfig.configureForSite(site: BFSite, client: BFClient): BFAppConfig {
    // The receiver is changed in place, and these changes stay even if the playlist fetch below
    // fails.
    this.title = site.title
    this.vCloud.siteIds = arrayListOf(site.id)
    val backgroundUrl = site.backgroundUrl
    if (site.isPlaylistRows) {
        val newRows = arrayListOf<BFRow>()
        // Only page 1 is requested, at 25 per page.
        val request = PlaylistRequest(siteIds = arrayListOf(site.id), page = 1)
        request.perPage = 25
        // A failed fetch is logged and thrown on to the caller.
        runCatching {
            client.fetchPlaylistsAsync(request, this.vCloud.domain)
        }.onFailure { e ->
            BFLog.error("AppConfigRepo", "Failed to get playlist: ${e.message}")
            // Rethrowing here skips onSuccess, so the layout is left as it was.
            throw e
        }.onSuccess { response ->
            response.playlists.forEach { playlist ->
                val row = BFRow(title = playlist.title, type = BFRow.Type.Broadcast)
                row.broadcastSearchParams = BFBroadcastSearch().apply {
                    // siteIds was set to [site.id] above, so each row searches only this site.
                    siteIds = this@configureForSite.vCloud.siteIds ?: arrayListOf()
                    sectionIds = this@configureForSite.vCloud.sectionIds ?: arrayListOf()
                    playlistId = playlist.id
                    sortBy = BFSortableEnums.SortBy.playlist
                }
                newRows.add(row)
            }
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
                // Broadcast rows without search params are left untouched.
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
    // Only empty id lists are filled. A null list stays null, because `isEmpty() == true` is false
    // for null. For example, siteIds [] with vCloud.siteIds [7] becomes [7].
    this.layout.rows.forEach { row ->
        when (row.type) {
            BFRow.Type.Broadcast -> {
                if (row.broadcastSearchParams?.siteIds?.isEmpty() == true) {
                    row.broadcastSearchParams?.siteIds = this.vCloud.siteIds ?: arrayListOf()
                }
                if (row.broadcastSearchParams?.sectionIds?.isEmpty() == true) {
                    row.broadcastSearchParams?.sectionIds = this.vCloud.sectionIds ?: arrayListOf()
                }
            }
            BFRow.Type.EmbeddedApp -> {
                val activeApps = arrayListOf<BFApp>()
                row.embeddedAppParams?.embeddedApps?.forEach { app ->
                    if (app.isActive) {
                        activeApps.add(app)
                    }
                }
                // If embeddedApps was null but the params exist, it becomes an empty list.
                row.embeddedAppParams?.embeddedApps = activeApps
            }
            else -> {}
        }
    }
    // The same instance is returned after being changed in place, so it can be chained.
    return this
}

fun BFAppConfig.configureForSearch(search: BFSearch): BFAppConfig {
    return this
}
