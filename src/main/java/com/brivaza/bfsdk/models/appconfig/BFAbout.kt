package com.brivaza.bfsdk.models.appconfig

import kotlinx.serialization.Serializable

/**
 * The about page: contact details, a title and a description.
 */
@Serializable
class BFAbout(
    val website: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val address: String? = null,
    val title: String = "",
    val description: String = "",
)
