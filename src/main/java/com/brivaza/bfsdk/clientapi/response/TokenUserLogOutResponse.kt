/*
 * The logout reply: success reads false when the key is absent.
 */
package com.brivaza.bfsdk.clientapi.response

import kotlinx.serialization.Serializable

@Serializable
class TokenUserLogOutResponse(val success: Boolean = false)
