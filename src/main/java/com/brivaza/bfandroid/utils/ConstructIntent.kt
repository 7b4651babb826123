/*
 * Builds explicit intents for LoginIntermediateActivity. Both public functions go through one
 * private builder, so the two intents differ only in their page extra. The caller starts the
 * intent and gets RESULT_OK once the user comes back, or RESULT_CANCELED.
 */
package com.brivaza.bfandroid.utils

import android.content.Context
import android.content.Intent

import com.brivaza.bfandroid.ui.activity.LoginIntermediateActivity

/**
 * Intents that open the app's intermediate activity, which sends the user to the sign-in
 * service's page for this device and returns when they come back.
 */
object ConstructIntent {

    fun toLoginIntermediate(context: Context, domain: String): Intent {
        return intermediate(context, domain, LoginIntermediateActivity.PAGE_SIGN_IN)
    }

    fun toDeleteAccountIntermediate(context: Context, domain: String): Intent {
        return intermediate(context, domain, LoginIntermediateActivity.PAGE_DELETE_ACCOUNT)
    }

    private fun intermediate(context: Context, domain: String, page: String): Intent {
        return Intent(context, LoginIntermediateActivity::class.java)
            .putExtra(LoginIntermediateActivity.EXTRA_DOMAIN, domain)
            .putExtra(LoginIntermediateActivity.EXTRA_PAGE, page)
    }
}
