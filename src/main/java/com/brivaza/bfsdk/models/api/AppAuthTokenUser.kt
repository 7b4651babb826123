package com.brivaza.bfsdk.models.api

import kotlinx.serialization.Serializable

/**
 * A signed-in user of a domain; [token] identifies the sign-in to the backend.
 */
@Serializable
class AppAuthTokenUser(
    val id: Long = 0,
    val token: String = "",
    val name: String? = null,
    val email: String? = null,
)
