/*
 * Runs a round trip through a browser page. onCreate opens the page once, and pageOpened turns
 * true only if startActivity succeeds. The first onPause after that sets leftForPage, and the next
 * onResume finishes with RESULT_OK. Saved state carries both flags across recreation. A missing
 * domain, or no app that can view the URL, finishes with RESULT_CANCELED instead.
 */
package com.brivaza.bfandroid.ui.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.activity.ComponentActivity

import com.brivaza.bfsdk.BFCache
import com.brivaza.bfsdk.clientapi.BFClient

import java.net.URLEncoder

/**
 * Sends the user to the sign-in service's page (sign in, or delete the account) for this device's
 * GUID in the browser, and returns RESULT_OK once the user comes back to the app.
 */
class LoginIntermediateActivity : ComponentActivity() {

    /**
     * The EXTRA_ keys are the ones ConstructIntent fills; the PAGE_ values choose the page.
     */
    companion object {
        const val EXTRA_DOMAIN = "domain"
        const val EXTRA_PAGE = "page"
        const val PAGE_SIGN_IN = "signin"
        const val PAGE_DELETE_ACCOUNT = "delete-account"

        private const val KEY_PAGE_OPENED = "page_opened"
        private const val KEY_LEFT_FOR_PAGE = "left_for_page"
    }

    // The browser was started for the page.
    private var pageOpened = false

    // This activity went to the background after the browser was started.
    private var leftForPage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restoring the flags keeps a recreated activity from opening the page a second time.
        pageOpened = savedInstanceState?.getBoolean(KEY_PAGE_OPENED) ?: false
        leftForPage = savedInstanceState?.getBoolean(KEY_LEFT_FOR_PAGE) ?: false
        if (!pageOpened) {
            openPage()
        }
    }

    private fun openPage() {
        val domain = intent.getStringExtra(EXTRA_DOMAIN)
        if (domain == null) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        // Encoding keeps the GUID a single query value; the domain is encoded the same way for the
        // sign-in URL.
        val guid = URLEncoder.encode(BFCache.getGUID(this), "UTF-8")
        // Any page value other than delete-account, including none, opens the sign-in page.
        val url = when (intent.getStringExtra(EXTRA_PAGE)) {
            PAGE_DELETE_ACCOUNT -> "https://$domain/delete-account?guid=$guid"
            else -> "https://$domain/signin?guid=$guid&domain=${URLEncoder.encode(domain, "UTF-8")}"
        }
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(BFClient(domain, this).resolveUrl(url))))
            // Set only after startActivity returns, so a failed start leaves it false.
            pageOpened = true
        } catch (e: ActivityNotFoundException) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Any pause after the page opened counts, not only the one the browser causes.
        if (pageOpened) {
            leftForPage = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Back from the browser: the caller checks the login again.
        if (leftForPage) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_PAGE_OPENED, pageOpened)
        outState.putBoolean(KEY_LEFT_FOR_PAGE, leftForPage)
    }
}
