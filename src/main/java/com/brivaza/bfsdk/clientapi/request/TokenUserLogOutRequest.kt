package com.brivaza.bfsdk.clientapi.request

import kotlinx.serialization.Serializable

/**
 * Ends the sign-in [token]: POST /api/v1/token-user/logout.
 */
@Serializable
class TokenUserLogOutRequest(val token: String)
