package com.brivaza.testing

import java.net.HttpURLConnection
import java.net.URL

/** Posts the stand-in's sign-in page form as a user's browser would: binds [guid] to user [userId]. */
fun signInOnStandIn(guid: String, userId: Int) {
    val connection = URL(StandIn.start().baseUrl() + "/signin").openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    connection.outputStream.use { it.write("guid=$guid&userId=$userId".toByteArray()) }
    check(connection.responseCode == 200) { "sign-in failed: ${connection.responseCode}" }
    connection.disconnect()
}
