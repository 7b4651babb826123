/*
 * Extension functions on BFClient, one per backend call. A list call turns its request's fields
 * into query parameters with queryParameters, apiUrl joins them with a domain and an endpoint
 * path, get sends the request, and decode produces the response type that the function returns.
 * The token-user calls use post instead, with the request serialized as the body by the shared
 * BFSerializable Json. The domain argument goes both into the URL and into the send call, so a
 * call can reach a video cloud other than the client's own.
 */
package com.brivaza.bfsdk.clientapi.interfaces

import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.clientapi.request.BroadcastRequest
import com.brivaza.bfsdk.clientapi.request.PlaylistRequest
import com.brivaza.bfsdk.clientapi.request.SectionRequest
import com.brivaza.bfsdk.clientapi.request.SiteRequest
import com.brivaza.bfsdk.clientapi.request.TokenUserLogOutRequest
import com.brivaza.bfsdk.clientapi.request.TokenUserLoginRequest
import com.brivaza.bfsdk.clientapi.response.APIError
import com.brivaza.bfsdk.clientapi.response.BroadcastResponse
import com.brivaza.bfsdk.clientapi.response.PlaylistResponse
import com.brivaza.bfsdk.clientapi.response.SectionResponse
import com.brivaza.bfsdk.clientapi.response.SiteResponse
import com.brivaza.bfsdk.clientapi.response.TokenUserLogOutResponse
import com.brivaza.bfsdk.clientapi.response.TokenUserLoginResponse
import com.brivaza.bfsdk.models.appconfig.BFAppConfig
import com.brivaza.bfsdk.models.general.BFSerializable
import kotlinx.serialization.encodeToString

/*
 * The backend calls. Each throws APIError (BFClient.CMS_ERROR, HTTP_IO_ERROR or PARSE_ERROR) on
 * failure.
 */

/**
 * The app config at [url].
 */
suspend fun BFClient.fetchAppConfigAsync(url: String): BFAppConfig =
    decode(get(url, domain))

/**
 * The decoded type follows from the declared return type, so changing BroadcastResponse changes
 * what decode must produce.
 */
suspend fun BFClient.fetchBroadcastsAsync(broadCastRequest: BroadcastRequest, domain: String): BroadcastResponse =
    decode(get(apiUrl(domain, "broadcasts", broadCastRequest.queryParameters()), domain))

suspend fun BFClient.fetchPlaylistsAsync(request: PlaylistRequest, domain: String): PlaylistResponse =
    decode(get(apiUrl(domain, "playlists", request.queryParameters()), domain))

suspend fun BFClient.fetchSectionsAsync(request: SectionRequest, domain: String): SectionResponse =
    decode(get(apiUrl(domain, "sections", request.queryParameters()), domain))

/**
 * Sites of the request's domain, or of the client's own.
 */
suspend fun BFClient.fetchSitesAsync(request: SiteRequest): SiteResponse {
    // The request's own domain is used before the client's. When both are null, nothing is sent
    // and the call fails at once with code HTTP_IO_ERROR.
    val siteDomain = request.domain ?: domain
        ?: throw APIError(BFClient.HTTP_IO_ERROR, "No domain to fetch sites from")
    return decode(get(apiUrl(siteDomain, "sites", request.queryParameters()), siteDomain))
}

/**
 * The body is the request as JSON: TokenUserLoginRequest("abc") encodes to {"guid":"abc"}.
 */
suspend fun BFClient.loginTokenUserAsync(request: TokenUserLoginRequest, domain: String): TokenUserLoginResponse =
    decode(post(apiUrl(domain, "token-user/login"), domain, BFSerializable.serializer.encodeToString(request)))

/**
 * Encoded the same way: TokenUserLogOutRequest("t1") becomes {"token":"t1"}.
 */
suspend fun BFClient.logOutTokenUserAsync(request: TokenUserLogOutRequest, domain: String): TokenUserLogOutResponse =
    decode(post(apiUrl(domain, "token-user/logout"), domain, BFSerializable.serializer.encodeToString(request)))
