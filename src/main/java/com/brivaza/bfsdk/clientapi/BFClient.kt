/*
 * Runs blocking HttpURLConnection calls on the IO dispatcher and turns every failure into an
 * APIError with one of three codes. apiUrl builds the URLs and resolveUrl may redirect them.
 * request sends each one with an optional domain header and JSON body, and returns the raw text
 * for decode to parse into the caller's type.
 */
package com.brivaza.bfsdk.clientapi

import android.content.Context
import com.brivaza.bfsdk.clientapi.response.APIError
import com.brivaza.bfsdk.models.general.BFSerializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLEncoder

/**
 * HTTP client of the video backend and the app-config host. [domain] is the backend used when a call
 * names none (null: every call names its domain). The calls themselves are the suspend extensions in
 * [com.brivaza.bfsdk.clientapi.interfaces].
 *
 * When the system property `bfclient.server` is set (e.g. `http://127.0.0.1:45678`) every requested
 * URL gets that scheme, host and port, keeping its path and query.
 */
class BFClient(val domain: String?, context: Context) {

    companion object {
        /** The server answered with an error ({"error":{"code":..,"message":..}}). */
        const val CMS_ERROR = 1
        /** No connection, an I/O failure, or an error status without an error body. */
        const val HTTP_IO_ERROR = 2
        /** The answer could not be read as the expected JSON. */
        const val PARSE_ERROR = 3

        const val SERVER_PROPERTY = "bfclient.server"
        /**
         * Both connecting and reading time out after 15 seconds, which is reported as
         * HTTP_IO_ERROR.
         */
        private const val TIMEOUT_MS = 15000
    }

    @Serializable
    private class ErrorBody(val error: ErrorDetail? = null)

    @Serializable
    private class ErrorDetail(val code: Int = 0, val message: String = "")

    /**
     * [url] with its scheme, host and port replaced by the `bfclient.server` setting, when set.
     */
    fun resolveUrl(url: String): String {
        /**
         * Trailing slashes are trimmed so that joining the server with a path that starts with '/'
         * does not double the slash.
         */
        val server = System.getProperty(SERVER_PROPERTY)?.trim()?.trimEnd('/')
        if (server.isNullOrEmpty()) return url
        val uri = try {
            URI(url)
        } catch (e: Exception) {
            // A URL that cannot be parsed is passed through unchanged.
            return url
        }
        val path = uri.rawPath ?: ""
        val query = uri.rawQuery?.let { "?$it" } ?: ""
        /**
         * Scheme, host, port and any fragment are dropped. A URL with path /api/v1/sites and query
         * page=2 becomes the server followed by /api/v1/sites?page=2.
         */
        return server + path + query
    }

    /**
     * The URL of API endpoint [path] (e.g. "broadcasts") of [domain], with the non-empty [query]
     * parameters.
     */
    internal fun apiUrl(domain: String, path: String, query: List<Pair<String, String?>> = emptyList()): String {
        // Pairs with a null or empty value are left out, and values are form-encoded. So [(page,
        // 2), (title, null)] gives ?page=2, and a space becomes '+'.
        val parameters = query
            .filter { !it.second.isNullOrEmpty() }
            .joinToString("&") { (name, value) -> "$name=${URLEncoder.encode(value, "UTF-8")}" }
        return "https://$domain/api/v1/$path" + if (parameters.isEmpty()) "" else "?$parameters"
    }

    internal suspend fun get(url: String, domain: String?): String = request("GET", url, domain, null)

    internal suspend fun post(url: String, domain: String?, body: String): String = request("POST", url, domain, body)

    internal inline fun <reified T> decode(text: String): T =
        try {
            BFSerializable.serializer.decodeFromString<T>(text)
        } catch (e: IllegalArgumentException) {
            // kotlinx.serialization's SerializationException is an IllegalArgumentException
            throw APIError(PARSE_ERROR, e.message ?: "Could not parse the response")
        }

    private suspend fun request(method: String, url: String, domain: String?, body: String?): String =
        withContext(Dispatchers.IO) {
            val target = resolveUrl(url)
            var connection: HttpURLConnection? = null
            try {
                // A malformed target throws MalformedURLException, which is an IOException, so it
                // surfaces as HTTP_IO_ERROR.
                val open = URL(target).openConnection() as HttpURLConnection
                connection = open
                open.requestMethod = method
                open.connectTimeout = TIMEOUT_MS
                open.readTimeout = TIMEOUT_MS
                open.setRequestProperty("Accept", "application/json")
                if (domain != null) open.setRequestProperty("X-BF-Domain", domain)
                if (body != null) {
                    open.doOutput = true
                    open.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    open.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                }
                // Reading the status sends the request and waits for the answer.
                val status = open.responseCode
                val stream = if (status in 200..299) open.inputStream else open.errorStream
                // A missing error stream yields empty text.
                val text = stream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
                if (status !in 200..299) {
                    // An error status with a server error object becomes CMS_ERROR with its
                    // message. Any other body gives HTTP_IO_ERROR with the status.
                    val error = runCatching { BFSerializable.serializer.decodeFromString<ErrorBody>(text).error }.getOrNull()
                    if (error != null) throw APIError(CMS_ERROR, error.message)
                    throw APIError(HTTP_IO_ERROR, "HTTP $status from $target")
                }
                text
            } catch (e: IOException) {
                throw APIError(HTTP_IO_ERROR, e.message ?: e.javaClass.simpleName)
            } finally {
                // The connection is closed whether the call succeeded or threw.
                connection?.disconnect()
            }
        }
}
