package com.brivaza.bfsdk.clientapi.request

import kotlinx.serialization.Serializable

/**
 * Asks which user signed in on the device [guid]: POST /api/v1/token-user/login.
 */
@Serializable
class TokenUserLoginRequest(val guid: String)
