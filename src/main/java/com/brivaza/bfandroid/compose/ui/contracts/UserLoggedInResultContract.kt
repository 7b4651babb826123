/*
 * Launches the login flow for a domain string through ConstructIntent and turns the returned
 * result code into whether the user ended up logged in.
 */
package com.brivaza.bfandroid.compose.ui.contracts

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.brivaza.bfandroid.utils.ConstructIntent
import com.brivaza.bfsdk.adapters.BFLog

class UserLoggedInResultContract : ActivityResultContract<String, Boolean>() {

    override fun createIntent(context: Context, input: String): Intent {
        return ConstructIntent.toLoginIntermediate(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        // Only RESULT_OK counts as logged in; cancellation or any other code gives false, and the
        // returned intent is not read.
        val result = resultCode == Activity.RESULT_OK
        BFLog.error("UserLoggedInResultContract", "Was logged in: $result")
        return result
    }
}
