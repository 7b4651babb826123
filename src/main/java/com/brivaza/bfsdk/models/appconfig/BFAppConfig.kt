/*
 * Root of the app config JSON. Every field has a default, so a sparse config still decodes. Nested
 * layouts, rows and searches hang off layout, siteLayout and moreTab. The two lookup methods read
 * the platform-keyed maps: getAppConfigOverride gives a replacement config URL, and
 * meetsVersionOverride asks the matching BFVersionOverride whether a version code falls within its
 * bounds, returning false when the platform has no entry. Both are plain map reads, so the
 * platform key must match exactly: "android" and "Android" are different keys.
 */
package com.brivaza.bfsdk.models.appconfig

import kotlinx.serialization.Serializable

/**
 * An app config: what an app (or an embedded app) shows and where its content comes from.
 *
 * JSON keys are the property names. [vCloud] names the video backend; [layout] is the main tab and
 * [siteLayout] the page of a site; [primaryColor]/[secondaryColor] are "#RRGGBB" theme colours.
 * [appConfigOverrides] maps a platform ("android") to the URL of a config that replaces this one;
 * [versionOverrides] maps a platform to the app versions that must be redirected.
 */
@Serializable
class BFAppConfig(
    val name: String = "",
    var title: String? = null,
    val termsOfServiceEnabled: Boolean = false,
    val links: ArrayList<BFLink> = arrayListOf(),
    val labels: BFLabels = BFLabels(),
    val moreTab: BFLayout = BFLayout(),
    val vCloud: BFVCloud = BFVCloud(),
    var layout: BFLayout = BFLayout(),
    val siteLayout: BFLayout = BFLayout(),
    val siteExtensions: List<BFSiteExtension>? = null,
    val primaryColor: String? = null,
    val secondaryColor: String? = null,
    /** Whether broadcasts of this config may be cast. */
    val castingEnabled: Boolean = false,
    val appConfigOverrides: Map<String, String> = emptyMap(),
    val versionOverrides: Map<String, BFVersionOverride> = emptyMap(),
) {
    /**
     * For building a config in code. title is null, and siteLayout, the colours, castingEnabled
     * and both override maps take their defaults, while cloud and defaultTab fill vCloud and
     * layout. Such a config has no replacement URL and meetsVersionOverride is false for every
     * platform.
     */
    constructor(
        name: String,
        termsOfServiceEnabled: Boolean,
        links: ArrayList<BFLink>,
        labels: BFLabels,
        moreTab: BFLayout,
        cloud: BFVCloud,
        defaultTab: BFLayout,
    ) : this(
        name = name,
        title = null,
        termsOfServiceEnabled = termsOfServiceEnabled,
        links = links,
        labels = labels,
        moreTab = moreTab,
        vCloud = cloud,
        layout = defaultTab,
    )

    /**
     * The URL of the config that replaces this one on [platform], or null when there is none.
     */
    fun getAppConfigOverride(platform: String): String? = appConfigOverrides[platform]

    /**
     * True when [platform] has a version override and [versionCode] lies within its bounds, i.e. this
     * app version must be sent to the redirect config.
     */
    fun meetsVersionOverride(versionCode: Int, platform: String): Boolean =
        versionOverrides[platform]?.contains(versionCode) ?: false
}
