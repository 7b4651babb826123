/*
 * Describes one row of a layout. type picks which params field applies, and a row with no type key
 * counts as a broadcast row.
 */
package com.brivaza.bfsdk.models.appconfig

import kotlinx.serialization.Serializable

/**
 * One row of a layout. [type] says what it lists; the params of that type say which items.
 */
@Serializable
class BFRow(
    val type: Type = Type.Broadcast,
    val title: String? = null,
    var broadcastSearchParams: BFBroadcastSearch? = null,
    var siteSearchParams: BFSiteSearch? = null,
    var embeddedAppParams: BFEmbeddedAppParams? = null,
    var newsParams: BFNewsParams? = null,
    var sponsorsParams: BFSponsorsParams? = null,
    var liveLinearParams: BFLiveLinear? = null,
    var videoSourceScheduleParams: VideoSourceScheduleParams? = null,
    var settingsParams: BFSettings? = null,
) {
    /**
     * Broadcast: broadcastSearchParams; Site: siteSearchParams; EmbeddedApp and States (apps shown as
     * buttons): embeddedAppParams; News: newsParams; Sponsors: sponsorsParams; LiveLinear:
     * liveLinearParams; VideoSourceSchedule: videoSourceScheduleParams; Settings: settingsParams.
     */
    @Serializable
    enum class Type {
        /**
         * The default type, so a row without a type reads its items from broadcastSearchParams.
         */
        Broadcast,
        Site,
        EmbeddedApp,
        /**
         * Shares embeddedAppParams with EmbeddedApp; the two differ only in how the apps are
         * shown.
         */
        States,
        News,
        Sponsors,
        LiveLinear,
        VideoSourceSchedule,
        /**
         * Settings rows hide each BFSettings entry that is null.
         */
        Settings
    }
}
