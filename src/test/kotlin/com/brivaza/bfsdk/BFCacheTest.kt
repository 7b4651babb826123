/*
 * Checks BFCache with Robolectric's application context. The device GUID must stay the same across
 * calls, and favored site lists must be saved and read back separately for each domain.
 */
package com.brivaza.bfsdk

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BFCacheTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun deviceGuidIsMadeOnceAndKept() {
        val guid = BFCache.getGUID(context)
        assertEquals(guid, BFCache.getGUID(context))
        assertNotEquals("", guid)
    }

    @Test
    fun favoredSitesAreKeptPerDomain() {
        // A domain with nothing saved gives an empty list, not null.
        assertEquals(arrayListOf<Long>(), BFCache.fetchFavoredSites(context, "a.example"))
        BFCache.saveFavoredSites(context, arrayListOf(3L, 1L), "a.example")
        BFCache.saveFavoredSites(context, arrayListOf(7L), "b.example")
        // Saving for b.example leaves a.example's list, and its order 3, 1, untouched.
        assertEquals(arrayListOf(3L, 1L), BFCache.fetchFavoredSites(context, "a.example"))
        assertEquals(arrayListOf(7L), BFCache.fetchFavoredSites(context, "b.example"))
    }
}
