/*
 * Posts HTML forms to the StandIn server as a browser would, so a test can sign a device in before
 * logging in.
 */
package com.brivaza.testing

import java.net.HttpURLConnection
import java.net.URL

/** Posts the stand-in's sign-in page form as a user's browser would: binds [guid] to user [userId]. */
fun signInOnStandIn(guid: String, userId: Int) = postOnStandIn("/signin", "guid=$guid&userId=$userId")

/** Posts [form] to the stand-in page at [path] as a user's browser would. */
fun postOnStandIn(path: String, form: String) {
    val connection = URL(StandIn.start().baseUrl() + path).openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    connection.outputStream.use { it.write(form.toByteArray()) }
    // Reading responseCode sends the request. Any status but 200 throws with the path and the
    // code.
    check(connection.responseCode == 200) { "POST $path failed: ${connection.responseCode}" }
    connection.disconnect()
}
