/*
 * Holds one platform's version range for BFAppConfig.meetsVersionOverride.
 */
package com.brivaza.bfsdk.models.appconfig

import kotlinx.serialization.Serializable

/**
 * App version codes (inclusive bounds; a missing bound is open) that a config redirects.
 */
@Serializable
class BFVersionOverride(
    val minVersionCode: Int? = null,
    val maxVersionCode: Int? = null,
) {
    /**
     * With min 10 and max null, 10 and 500 are inside and 9 is not; with both bounds null, every
     * version is inside.
     */
    fun contains(versionCode: Int): Boolean =
        (minVersionCode == null || versionCode >= minVersionCode) &&
            (maxVersionCode == null || versionCode <= maxVersionCode)
}
