/*
 * Decides, on each counted launch, whether to show a rate-the-app dialog, and stores the user's
 * answer in a private SharedPreferences file. incrementAppReviewProcessCount raises a counter,
 * then asks shouldRequestAppRating. That check needs four things: no opt-out, a count above five,
 * a prompted version older than this build (or none stored), and seven days since the last prompt.
 * Showing the dialog writes this build's version and the time and resets the count in one apply.
 * Each of the dialog's three buttons then overwrites or removes the version entry, or sets the
 * never flag.
 */
package com.brivaza.bfandroid.ui.fragment

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.PackageInfoCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.brivaza.bfandroid.R
import com.brivaza.bfsdk.BFVersionFactory
import java.util.concurrent.TimeUnit

class RateItDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
            .setTitle(R.string.rate_title)
            .setMessage(R.string.rate_message)
            .setPositiveButton(R.string.rate_positive) { _, _ ->
                activity?.let {
                    // The market scheme asks an installed app store to open the listing for this
                    // app's own package name.
                    val marketUrl = "market://details?id=${it.packageName}"
                    // Without an app store on the device there is nothing to open.
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)))
                    } catch (e: ActivityNotFoundException) {
                    }
                }
                // The rating is recorded even when no store could be opened.
                userGavePositiveRating(requireContext())
                dismiss()
            }
            .setNeutralButton(R.string.rate_remind_later) { _, _ ->
                userSaidNotNow(requireContext())
                dismiss()
            }
            .setNegativeButton(R.string.rate_never) { _, _ ->
                userGaveNegativeRating(requireContext())
                dismiss()
            }

        return builder.create()
    }


    companion object {
        private const val PREF_NAME = "APP_RATER"
        private const val APP_REVIEW_PROCESS_COUNT_KEY = "appReviewProcessCountKey"
        private const val LAST_REVIEWED_VERSION_KEY = "lastReviewVersion"
        private const val LAST_REVIEW_TIME_KEY = "lastReviewTime"
        private const val NEVER_REVIEW_KEY = "neverReview"
        /**
         * Seven days, so 604,800,000 ms.
         */
        private val TIME_BETWEEN_REVIEW_PROMPTS_MS = TimeUnit.DAYS.toMillis(7)

        fun incrementAppReviewProcessCount(context: Context, fragmentManager: FragmentManager) {

            val sharedPrefs = getSharedPreferences(context)
            val editor = sharedPrefs.edit()
            // The count is read before the write, so fresh preferences read 0 and store 1.
            val processCount = appReviewProcessCount(sharedPrefs)
            editor.putInt(APP_REVIEW_PROCESS_COUNT_KEY, processCount + 1)
            editor.apply()

            // apply updates the in-memory preferences at once, so the check sees the new count.
            // With fresh preferences, calls one to five store 1 to 5 and fail the "greater than 5"
            // test. The sixth call stores 6 and passes, since no version is stored and the last
            // time defaults to 0.
            if (shouldRequestAppRating(context)) {
                // Prompt the user to rate
                requestAppRating(context, fragmentManager)
            }
        }

        private fun requestAppRating(context: Context, fragmentManager: FragmentManager) {
            val dialog = RateItDialogFragment()
            dialog.show(fragmentManager, null)

            // remember that the user was prompted for this version
            userWasPromptedForReview(context)
        }

        private fun shouldRequestAppRating(context: Context): Boolean {
            val sharedPrefs = getSharedPreferences(context)
            // The never flag is tested first, so an opted-out user skips the version lookup and
            // package query.
            return !sharedPrefs.getBoolean(NEVER_REVIEW_KEY, false)
                    && meetsAppProcessCount(sharedPrefs) && wasLastReviewPreviousVersion(sharedPrefs, context)
                    && hasEnoughTimeElapsedSinceLastReview(sharedPrefs)
        }

        private fun appReviewProcessCount(sharedPrefs: SharedPreferences) : Int =
            sharedPrefs.getInt(APP_REVIEW_PROCESS_COUNT_KEY, 0)

        private fun getAppReviewProcessMaxCount() : Int = 5

        private fun meetsAppProcessCount(sharedPrefs: SharedPreferences) : Boolean =
            appReviewProcessCount(sharedPrefs) > getAppReviewProcessMaxCount()

        private fun wasLastReviewPreviousVersion(sharedPrefs: SharedPreferences, context: Context) : Boolean {
            // No stored version means no prompt yet for any build, so the default is eligible.
            var isPreviousReview = true
            val lastReviewedVersionName = sharedPrefs.getString(LAST_REVIEWED_VERSION_KEY, null)

            lastReviewedVersionName?.let { reviewedVersionName ->
                val lastReviewed = BFVersionFactory.createBFVersion(reviewedVersionName) ?: return false

                // version code of this build
                val thisVersion = BFVersionFactory.createBFVersion(versionCode(context))
                // A stored version equal to this build fails the test, so one build is prompted
                // again only after userSaidNotNow removes the entry.
                isPreviousReview = lastReviewed < thisVersion
            }
            return isPreviousReview
        }

        private fun hasEnoughTimeElapsedSinceLastReview(sharedPrefs: SharedPreferences) : Boolean =
            System.currentTimeMillis() - sharedPrefs.getLong(LAST_REVIEW_TIME_KEY, 0L) >= TIME_BETWEEN_REVIEW_PROMPTS_MS

        /**
         * The version, the time and the count reset share one editor, so they are applied together.
         */
        private fun userWasPromptedForReview(context: Context) {
            val sharedPrefs = getSharedPreferences(context)
            val editor = sharedPrefs.edit()
            // version code of this build
            editor.putString(LAST_REVIEWED_VERSION_KEY, BFVersionFactory.convertVersionCodeToName(versionCode(context)))
            editor.putLong(LAST_REVIEW_TIME_KEY, System.currentTimeMillis())
            // After a prompt the count starts again from zero, so the next prompt needs six more
            // increments as well as a newer version or a cleared entry.
            resetReviewProcessCount(editor)
            editor.apply()
        }

        fun resetReviewProcessCount(edit: SharedPreferences.Editor) {
            edit.putInt(APP_REVIEW_PROCESS_COUNT_KEY, 0)
        }

        private fun getSharedPreferences(context: Context) : SharedPreferences =
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

        private fun versionCode(context: Context) : Int =
            PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toInt()

        /**
         * Forgets that this version was prompted, so the prompt comes again after further launches.
         */
        fun userSaidNotNow(context: Context) {
            // Only the version is removed. The prompt time and the reset count stay, so the dialog
            // returns after seven days and more than five further increments.
            getSharedPreferences(context).edit().remove(LAST_REVIEWED_VERSION_KEY).apply()
        }

        /**
         * This version was rated: no prompt again until a newer version.
         */
        fun userGavePositiveRating(context: Context) {
            getSharedPreferences(context).edit()
                .putString(LAST_REVIEWED_VERSION_KEY, BFVersionFactory.convertVersionCodeToName(versionCode(context)))
                .apply()
        }

        /**
         * No prompt ever again.
         */
        fun userGaveNegativeRating(context: Context) {
            // Nothing shown here clears this flag, and shouldRequestAppRating rejects every later
            // call once it is true.
            getSharedPreferences(context).edit().putBoolean(NEVER_REVIEW_KEY, true).apply()
        }

    }
}
