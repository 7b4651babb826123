/*
 * Writes SDK log lines through android.util.Log. info and debug always use the fixed tag, while
 * error takes the caller's tag.
 */
package com.brivaza.bfsdk.adapters

import android.util.Log

/**
 * Logging for the SDK on top of [android.util.Log]; messages without a tag use [TAG].
 */
object BFLog {
    const val TAG = "BFSDK"

    fun info(msg: String) {
        Log.i(TAG, msg)
    }

    fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
