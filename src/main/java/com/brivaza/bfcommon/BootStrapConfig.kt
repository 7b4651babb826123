/*
 * Maps each ConfigType to its config.json address under one host, and names the type the app
 * starts from. Every enum value has its own branch, so the when needs no else.
 */
package com.brivaza.bfcommon

import android.content.Context

/**
 * Where the app's root configs are.
 */
object BootStrapConfig {
    private const val CONFIG_HOST = "https://apps.vendor.example/api/v1/vendor"

    /**
     * The root config this app starts from.
     */
    fun getConfigType(): ConfigType = ConfigType.Team1Sports

    fun getAppConfigURL(configType: ConfigType, context: Context): String = when (configType) {
        ConfigType.Team1Sports -> "$CONFIG_HOST/Team1Sports/config.json"
        ConfigType.Prep -> "$CONFIG_HOST/prep/config.json"
        ConfigType.Redirect -> "$CONFIG_HOST/redirect/config.json"
    }
}
