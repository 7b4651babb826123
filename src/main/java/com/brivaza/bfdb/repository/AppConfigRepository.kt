package com.brivaza.bfdb.repository

import android.content.Context

import com.brivaza.bfsdk.models.api.BFSite
import com.brivaza.bfsdk.models.appconfig.BFAppConfig
import com.brivaza.bfsdk.viewmodels.content.ContentViewModelConfigureType
import com.brivaza.bfsdk.viewmodels.content.ContentViewModelKey

/**
 * Fetches app configs and keeps them by content id (see com.brivaza.bfdb.util.id), so that screens
 * can be given an id and find the config again.
 */
interface AppConfigRepository {

    /**
     * The config kept under [appConfigId], or null when none is kept.
     */
    fun getAppConfig(context: Context, appConfigId: String): BFAppConfig?

    /**
     * The keys of the fetched configs, by content id.
     */
    fun keys(): Map<String, ContentViewModelKey>

    /**
     * Fetches the config at [url] (a config URL, or the content id of a key) and keeps it under the
     * content id of its key. [configureType] null: the type of the id, or Normal for a URL.
     */
    suspend fun fetchAppConfig(url: String, configureType: ContentViewModelConfigureType? = null): BFAppConfig

    /**
     * Keeps a copy of [appConfig] configured for [site] and returns its content id.
     */
    suspend fun configureForSite(appConfig: BFAppConfig, site: BFSite): String
}
