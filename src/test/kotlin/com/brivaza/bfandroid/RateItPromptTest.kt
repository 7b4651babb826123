/*
 * Checks the rate prompt across repeated launches of MainActivity, each built fresh within one
 * test, so the launch count, prompt time and version carry over only through the APP_RATER
 * preferences. Helpers count which launches showed RateItDialogFragment, answer it with one of the
 * dialog's buttons, and edit the stored values to move the last prompt back in time or to store an
 * older prompted version.
 */
package com.brivaza.bfandroid

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.brivaza.bfandroid.ui.fragment.RateItDialogFragment
import com.brivaza.testing.StandIn
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * The rate-it prompt through the app's launches: it comes on the sixth launch, and each answer
 * decides the launches after it.
 */
@RunWith(RobolectricTestRunner::class)
class RateItPromptTest {
    /**
     * The rater's preference file, edited directly to move the stored time and version.
     */
    private val prefs = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("APP_RATER", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        StandIn.start()
    }

    /** Launches the app; the activity and the rate-it dialog it shows, if any. */
    private fun launch(): Pair<MainActivity, AlertDialog?> {
        // setup runs create, start and resume, and the main looper is then idled so that a dialog
        // posted during launch has been added.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // singleOrNull gives null when no prompt is shown, and also when more than one is.
        val prompt = activity.supportFragmentManager.fragments.filterIsInstance<RateItDialogFragment>().singleOrNull()
        return activity to prompt?.dialog as AlertDialog?
    }

    /** Launches [times] times; the launches (from 1) that showed the dialog. */
    private fun launches(times: Int): List<Int> = (1..times).filter { launch().second != null }

    /** Launches until the prompt, which comes on the sixth launch, and answers it with [button]. */
    private fun answerPromptOnSixthLaunch(button: Int): MainActivity {
        assertEquals(emptyList<Int>(), launches(5))
        val (activity, dialog) = launch()
        // getButton takes DialogInterface constants; these tests use positive to rate, neutral to
        // remind later and negative for never.
        dialog!!.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, dialog.isShowing)
        return activity
    }

    /** Moves the last prompt's time back past the interval between prompts. */
    private fun passInterval() {
        // Takes 30 days off the stored time, or off 0 when none is stored, so the last prompt
        // looks older; only the stored value changes, not the clock.
        prefs.edit().putLong("lastReviewTime", prefs.getLong("lastReviewTime", 0L) - TimeUnit.DAYS.toMillis(30)).commit()
    }

    /** Stores an older prompted version, as after an update of the app. */
    private fun updateApp() {
        prefs.edit().putString("lastReviewVersion", "3.10.400.9").commit()
    }

    @Test
    fun remindLaterPromptsAgainAfterTheIntervalAndFurtherLaunches() {
        answerPromptOnSixthLaunch(DialogInterface.BUTTON_NEUTRAL)
        passInterval()
        // After remind later the launch count starts over, so five quiet launches come before the
        // next prompt.
        answerPromptOnSixthLaunch(DialogInterface.BUTTON_NEUTRAL)
        // No interval has passed since the second answer, so eight launches stay quiet.
        assertEquals(emptyList<Int>(), launches(8))
        passInterval()
        assertEquals(listOf(1), launches(1))
    }

    @Test
    fun rateOpensTheStoreAndPromptsNoMoreForThisVersion() {
        val activity = answerPromptOnSixthLaunch(DialogInterface.BUTTON_POSITIVE)
        // Rating opens the store page for the app's package through the activity that showed the
        // dialog.
        assertEquals(Uri.parse("market://details?id=com.brivaza.bfandroid"), shadowOf(activity).nextStartedActivity.data)
        passInterval()
        assertEquals(emptyList<Int>(), launches(8))
        updateApp()
        // A different stored version lets the prompt come again on the next launch.
        assertEquals(listOf(1), launches(1))
    }

    @Test
    fun neverStopsAllPrompts() {
        answerPromptOnSixthLaunch(DialogInterface.BUTTON_NEGATIVE)
        passInterval()
        updateApp()
        // After never, neither the interval nor a version change brings the prompt back.
        assertEquals(emptyList<Int>(), launches(8))
    }
}
