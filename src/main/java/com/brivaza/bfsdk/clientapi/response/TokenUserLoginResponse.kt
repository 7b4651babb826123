package com.brivaza.bfsdk.clientapi.response

import com.brivaza.bfsdk.models.api.AppAuthTokenUser
import kotlinx.serialization.Serializable

/**
 * The user signed in on the device, or null when no sign-in is bound to it.
 */
@Serializable
class TokenUserLoginResponse(val user: AppAuthTokenUser? = null)
