/*
 * Sets up the process. onCreate stores the instance for the companion's static helpers, then
 * starts Firebase from string resources looked up by name. The companion stores the root domain in
 * private SharedPreferences, reads the status bar height, and shows alerts through
 * AlertDialogFragment, which takes its title and message from fragment arguments.
 */
package com.brivaza.bfcommon

import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.brivaza.bfsdk.adapters.BFLog
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

/**
 * The application. It sets up Firebase (for notification topics) from the string resources
 * firebase_application_id, firebase_api_key, firebase_project_id and firebase_sender_id, and offers
 * app-wide helpers to the rest of the app.
 */
open class BFApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first, so every companion helper works from here on. Calling them before this point
        // throws, because the lateinit field is still unset.
        instance = this
        initializeFirebase()
    }

    private fun initializeFirebase() {
        // Skips setup when a FirebaseApp already exists. A second initializeApp for the default
        // app would throw IllegalStateException.
        if (FirebaseApp.getApps(this).isNotEmpty()) return
        val applicationId = stringResource("firebase_application_id")
        // Null when no such resource exists, empty when it is defined but blank; either way
        // Firebase stays off.
        if (applicationId.isNullOrEmpty()) {
            BFLog.error("BFApplication", "No firebase_application_id; Firebase is not initialised")
            return
        }
        val options = FirebaseOptions.Builder()
            .setApplicationId(applicationId)
            .setApiKey(stringResource("firebase_api_key") ?: "")
            .setProjectId(stringResource("firebase_project_id"))
            .setGcmSenderId(stringResource("firebase_sender_id"))
            .build()
        FirebaseApp.initializeApp(this, options)
    }

    private fun stringResource(name: String): String? {
        // getIdentifier returns 0 for an unknown name, so a missing string yields null instead of
        // a resource exception.
        val id = resources.getIdentifier(name, "string", packageName)
        return if (id == 0) null else resources.getString(id)
    }

    /**
     * An alert with a title, a message and an OK button.
     */
    class AlertDialogFragment : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // The arguments survive recreation, so after rotation the dialog rebuilds with the
            // same title and message.
            val arguments = requireArguments()
            return AlertDialog.Builder(requireContext())
                .setTitle(arguments.getString(TITLE_KEY))
                .setMessage(arguments.getString(MESSAGE_KEY))
                .setPositiveButton(android.R.string.ok) { _, _ -> dismiss() }
                .create()
        }

        companion object {
            const val TITLE_KEY = "title"
            const val MESSAGE_KEY = "message"
        }
    }

    companion object {
        const val DEFAULT_DOMAIN = "sportsapp.example"
        /**
         * Kept in a private preferences file, so the domain outlives the process.
         */
        private const val PREFERENCES_NAME = "com.brivaza.bfcommon.application"
        private const val DOMAIN_KEY = "root_domain"

        private lateinit var instance: BFApplication

        /**
         * Throws until onCreate has set the instance.
         */
        @JvmStatic
        fun applicationContext(): Context = instance.applicationContext

        /**
         * The video domain of the root app config (its vCloud.domain), as last set with [setDomain],
         * or [DEFAULT_DOMAIN] before any was set.
         */
        @JvmStatic
        fun getDomain(): String =
            applicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(DOMAIN_KEY, null) ?: DEFAULT_DOMAIN

        /**
         * Keeps [domain] as the root domain, also for later launches.
         */
        @JvmStatic
        fun setDomain(domain: String) {
            // apply updates the in-memory preferences at once and writes to disk later, so the
            // next getDomain already returns the new value.
            applicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putString(DOMAIN_KEY, domain).apply()
        }

        /**
         * The height of the system status bar in pixels, or 0 when the system does not say.
         */
        @JvmStatic
        fun getStatusBarHeight(resources: Resources): Int {
            // Reads the platform's dimension resource, not the window's current insets, so it does
            // not change when the bar is hidden.
            val id = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) resources.getDimensionPixelSize(id) else 0
        }

        /**
         * Shows an alert with [title] and [message] under the tag "alert".
         */
        @JvmStatic
        fun showAlert(fragmentManager: FragmentManager, title: String, message: String) {
            val dialog = AlertDialogFragment()
            dialog.arguments = Bundle().apply {
                putString(AlertDialogFragment.TITLE_KEY, title)
                putString(AlertDialogFragment.MESSAGE_KEY, message)
            }
            // show commits a fragment transaction, so calling it after the manager has saved its
            // state throws IllegalStateException. Showing twice adds a second dialog under the
            // same tag.
            dialog.show(fragmentManager, "alert")
        }
    }
}
