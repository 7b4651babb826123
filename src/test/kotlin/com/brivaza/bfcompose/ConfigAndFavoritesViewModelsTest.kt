/*
 * Exercises the config-fetching view models and the favourites model against StandIn, using a real
 * DefaultAppConfigRepository rebuilt in every setUp. AppConfigViewModel loads one config by
 * content id: it serves a config the repository already keeps at once and otherwise fetches it,
 * passing each result to an onFetched callback. MultipleAppConfigViewModel reaches Loaded only
 * when every key's config is present. FavoritesViewModelImpl is seeded with favoured ids and hands
 * every toggle to a save callback. Asynchronous states are awaited with awaitMain, which yields
 * its block's first non-null result.
 */
package com.brivaza.bfcompose

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.brivaza.bfcompose.viewmodel.AppConfigViewModel
import com.brivaza.bfcompose.viewmodel.AppConfigViewModel.UiState
import com.brivaza.bfcompose.viewmodel.FavoritesViewModelImpl
import com.brivaza.bfcompose.viewmodel.MultipleAppConfigViewModel
import com.brivaza.testing.awaitMain
import com.brivaza.bfdb.repository.AppConfigRepository
import com.brivaza.bfdb.repository.DefaultAppConfigRepository
import com.brivaza.bfdb.util.id
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.models.api.BFSite
import com.brivaza.bfsdk.models.appconfig.BFAppConfig
import com.brivaza.bfsdk.viewmodels.content.ContentViewModelConfigureType
import com.brivaza.bfsdk.viewmodels.content.ContentViewModelKey
import com.brivaza.testing.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The config fetchers' view models against the stand-in, and the favourites' toggles. */
@RunWith(RobolectricTestRunner::class)
class ConfigAndFavoritesViewModelsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Base of the vendor config URLs; load takes the id that ContentViewModelKey derives from a
     * full URL.
     */
    private val vendor = "https://apps.vendor.example/api/v1/vendor"
    private lateinit var repository: DefaultAppConfigRepository

    @Before
    fun setUp() {
        StandIn.start()
        // Rebuilt before every test, after StandIn.start(), so each test works with its own
        // repository instance.
        repository = DefaultAppConfigRepository(BFClient(null, context))
    }

    private fun appConfigModel(onFetched: (BFAppConfig) -> Unit) =
        AppConfigViewModel.Factory(repository, onFetched).create(AppConfigViewModel::class.java)

    @Test
    fun appConfigLoadsAnIdFetchingOnlyWhatIsNotKept() {
        val fetched = arrayListOf<String?>()
        val id = ContentViewModelKey("$vendor/prep/config.json").id
        val model = appConfigModel { fetched.add(it.title) }
        model.load(id, context)
        val loaded = awaitMain { model.uiState as? UiState.Loaded }
        // The loaded config is the very instance the repository keeps under that id.
        assertSame(repository.getAppConfig(context, id), loaded.appConfig)
        assertEquals(listOf(loaded.appConfig.title), fetched)

        // A kept config is shown at once, without a fetch, and still reaches onFetched.
        val again = appConfigModel { fetched.add(it.title) }
        again.load(id, context)
        // Read without waiting: a kept config puts the model in Loaded during load itself.
        assertSame(loaded.appConfig, (again.uiState as UiState.Loaded).appConfig)
        // The count reaches 2 because onFetched also runs for a kept config.
        assertEquals(2, fetched.size)

        val notAnId = appConfigModel { fetched.add(it.title) }
        notAnId.load("$vendor/prep/config.json", context)
        // A raw URL is not an id, so Error is set at once and checked without waiting.
        assertEquals(UiState.Error(AppConfigViewModel.FAILED_TO_LOAD, "Failed to load appConfig data!"), notAnId.uiState)
        val missing = appConfigModel { fetched.add(it.title) }
        missing.load(ContentViewModelKey("$vendor/none/config.json").id, context)
        // An id for a config the backend lacks fails only after the fetch attempt.
        assertEquals(AppConfigViewModel.FAILED_TO_LOAD, awaitMain { missing.uiState as? UiState.Error }.code)
        // Neither failure calls onFetched, so the count stays at 2.
        assertEquals(2, fetched.size)
    }

    @Test
    fun multipleAppConfigsAreLoadedOnlyWhenAllAre() {
        val keys = arrayListOf(ContentViewModelKey("$vendor/Team1Sports/config.json"), ContentViewModelKey("$vendor/prep/config.json"))
        val model = MultipleAppConfigViewModel(repository, keys)
        model.load()
        val loaded = awaitMain { model.uiState as? MultipleAppConfigViewModel.UiState.Loaded }
        // Loaded lists every key's id; the comparison uses sets, so order is not checked.
        assertEquals(keys.map { it.id }.toSet(), loaded.contentIds.toSet())
        assertTrue(loaded.contentIds.all { repository.getAppConfig(context, it) != null })

        // One good key and one missing key; the missing one must fail the whole model even though
        // the other loads.
        val failingKeys = arrayListOf(keys[1], ContentViewModelKey("$vendor/none/config.json"))
        val failing = MultipleAppConfigViewModel(repository, failingKeys)
        failing.load()
        assertEquals(AppConfigViewModel.FAILED_TO_LOAD, awaitMain { failing.uiState as? MultipleAppConfigViewModel.UiState.Error }.code)

        // A key loaded again after the other failed does not stand in for the failed one.
        var fetches = 0
        // Delegates everything to the real repository but counts each fetchAppConfig, incrementing
        // in finally so failed fetches count too.
        val counted = object : AppConfigRepository by repository {
            override suspend fun fetchAppConfig(url: String, configureType: ContentViewModelConfigureType?) =
                try { repository.fetchAppConfig(url, configureType) } finally { fetches++ }
        }
        val retried = MultipleAppConfigViewModel(counted, failingKeys)
        // Loads key 0, then key 1, which fails, then key 0 again; before each next load the test
        // waits for the fetch count to exceed the loads done so far, so it waits for 1, then 2,
        // then 3.
        listOf(0, 1, 0).forEachIndexed { done, key ->
            retried.load(failingKeys[key])
            awaitMain<Int> { fetches.takeIf { it > done } }
        }
        // Read right after the third fetch: reloading key 0 must not turn the model Loaded while
        // key 1 has failed.
        assertEquals(AppConfigViewModel.FAILED_TO_LOAD, (retried.uiState as MultipleAppConfigViewModel.UiState.Error).code)
    }

    @Test
    fun favoritesToggleAndSaveEachClick() {
        val saved = arrayListOf<Pair<Long, Boolean>>()
        // Seeded with site 2 favoured; the lambda receives each toggle's site id and new favoured
        // value.
        val model = FavoritesViewModelImpl(arrayListOf(2L)) { siteId, favored -> saved.add(siteId to favored) }
        assertEquals(mapOf(2L to true), model.favorites.toMap())
        // Zero until the first toggle.
        assertEquals(0L, model.lastFavoritesUpdateTime.value)

        // Site 2 goes from favoured to not, and site 5 is favoured and then turned off again; each
        // click is saved once.
        listOf(2L, 5L, 5L).forEach { model.onFavorClicked(BFSite(id = it)) }
        assertEquals(listOf(2L to false, 5L to true, 5L to false), saved)
        // Ids turned off stay in the map as false rather than being removed.
        assertEquals(mapOf(2L to false, 5L to false), model.favorites.toMap())
        // Any toggle stamps a positive update time.
        assertTrue(model.lastFavoritesUpdateTime.value > 0L)
    }
}
