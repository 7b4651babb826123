/*
 * Selects a root config; BootStrapConfig maps each value to its URL.
 */
package com.brivaza.bfcommon

/**
 * The root app configs: the college one (Team1Sports), the high school one (Prep), and the config that
 * app versions named in a config's version overrides are redirected to.
 */
enum class ConfigType {
    Team1Sports,
    Prep,
    Redirect
}
