package com.brivaza.bfsdk.models.appconfig

import kotlinx.serialization.Serializable

/**
 * The entries of a settings row; a null entry is not shown.
 */
@Serializable
class BFSettings(
    var userManagement: BFUserManagement? = null,
    var editNotifications: BFEditNotifications? = null,
    var about: BFAbout? = null,
)
