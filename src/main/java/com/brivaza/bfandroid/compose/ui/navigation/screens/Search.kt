/*
 * Shows a broadcast search for one app config. The search term and the chosen section are kept in
 * a SavedStateHandle, and both are read back as StateFlows. Writing either key, whether by
 * submitting a term, picking a section or cancelling the section, recomposes the screen and
 * relaunches the broadcast query. A toggle switches the body between a paged list of sections and
 * the broadcast results.
 */
package com.brivaza.bfandroid.compose.ui.navigation.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.brivaza.bfandroid.compose.ui.content.PlayWhenReady
import com.brivaza.bfandroid.compose.ui.content.broadcastRowViewModel
import com.brivaza.bfandroid.compose.ui.content.rows.MobileVerticalRow
import com.brivaza.bfandroid.compose.ui.search.SearchableContent
import com.brivaza.bfcompose.list.ListRow
import com.brivaza.bfcompose.viewmodel.SearchBarViewModelImpl
import com.brivaza.bfcompose.working.cells.simpleinfo.factories.Team1SportsBroadcastCellFactory
import com.brivaza.bfdb.SearchViewModel
import com.brivaza.bfdb.section.PagedSectionRepository
import com.brivaza.bfdb.section.SectionSearchParams
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.models.api.BFSection
import com.brivaza.bfsdk.models.appconfig.BFAppConfig
import com.brivaza.bfsdk.models.appconfig.BFBroadcastSearch

/**
 * Keys under which the term, section id and section name live in the SavedStateHandle, so they
 * outlive configuration changes and process recreation.
 */
private const val SEARCH_TERM_KEY = "search_term"
private const val SEARCH_SECTION_ID_KEY = "search_section_id"
private const val SEARCH_SECTION_NAME_KEY = "search_section_name"

// The section "All" stands for every section.
private const val ALL_SECTIONS_ID = 0L

/**
 * Page size and page cap passed to sectionsFrom when the section list is loaded.
 */
private const val sectionsPerPage = 25L
private const val maxSectionPages = 20L

/**
 * The sections that [params] finds on [domain], paged; the first entry is "All".
 */
@Composable
internal fun rememberSections(domain: String, params: SectionSearchParams): LazyPagingItems<BFSection> {
    val context = LocalContext.current
    // Keyed on domain and params, so the client, repository and paging source are rebuilt only
    // when one of them changes. The collection into LazyPagingItems stays outside remember because
    // it must run in composition.
    return remember(domain, params) {
        PagedSectionRepository(BFClient(domain, context), domain).sectionsFrom(params, sectionsPerPage, maxSectionPages)
    }.collectAsLazyPagingItems()
}

/**
 * Searches the broadcasts of [appConfig]: the submitted term matches their titles, and the section
 * chosen with the search button narrows them to that section. The term and the section are kept in
 * [savedStateHandle].
 */
@Composable
fun Search(
    appConfig: BFAppConfig,
    appConfigId: String,
    savedStateHandle: SavedStateHandle,
    modifier: Modifier = Modifier,
    searchViewModel: SearchViewModel = viewModel<SearchBarViewModelImpl>(key = "search-$appConfigId"),
) {
    val context = LocalContext.current
    val domain = appConfig.vCloud.domain
    // An empty term means no title filter. Section id 0 and a null name mean all sections, and the
    // button then shows "All Sections".
    val term by savedStateHandle.getStateFlow(SEARCH_TERM_KEY, "").collectAsState()
    val sectionId by savedStateHandle.getStateFlow(SEARCH_SECTION_ID_KEY, ALL_SECTIONS_ID).collectAsState()
    val sectionName by savedStateHandle.getStateFlow<String?>(SEARCH_SECTION_NAME_KEY, null).collectAsState()
    // Saveable, so an open section list stays open across configuration changes. It is not kept in
    // the handle.
    var isChoosingSection by rememberSaveable { mutableStateOf(false) }

    val broadcastViewModel = broadcastRowViewModel("search-broadcasts-$appConfigId", domain)
    // Registering the submit handler in an effect keyed on the view model installs it once, not on
    // every recomposition. The handler only stores the term; the effect below reacts to the
    // change.
    LaunchedEffect(searchViewModel) {
        searchViewModel.setOnSubmit { query -> savedStateHandle[SEARCH_TERM_KEY] = query }
    }
    // Relaunched whenever the term or section changes. For example, term "" and section 0 search
    // the config's own site and section ids with no title. Term "final" and section 7 search
    // section 7 only, with title "final".
    LaunchedEffect(broadcastViewModel, term, sectionId) {
        broadcastViewModel.showBroadcastsFrom(
            BFBroadcastSearch(
                siteIds = appConfig.vCloud.siteIds ?: arrayListOf(),
                sectionIds = if (sectionId != ALL_SECTIONS_ID) arrayListOf(sectionId) else appConfig.vCloud.sectionIds ?: arrayListOf(),
                title = term.ifEmpty { null }
            )
        )
    }
    // Reads the broadcast model's state and hands back its reset callback, so playback is driven
    // by what the search results report.
    PlayWhenReady(broadcastViewModel.state.value, appConfig, broadcastViewModel::resetUiState)

    SearchableContent(
        modifier = modifier,
        searchViewModel = searchViewModel
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // onCancel is given only while a specific section is chosen, so the cancel action
            // exists only when there is a filter to clear.
            SearchButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .padding(horizontal = 5.dp),
                title = sectionName ?: "All Sections",
                onMain = { isChoosingSection = !isChoosingSection },
                onCancel = if (sectionId != ALL_SECTIONS_ID) {
                    {
                        // Both keys are reset together so the id and the button title never
                        // disagree.
                        savedStateHandle[SEARCH_SECTION_ID_KEY] = ALL_SECTIONS_ID
                        savedStateHandle[SEARCH_SECTION_NAME_KEY] = null
                    }
                } else null
            )
            // The section list is composed only while choosing, so its pages are requested only
            // once the list is opened.
            if (isChoosingSection) {
                val sections = rememberSections(domain, SectionSearchParams(sites = appConfig.vCloud.siteIds))
                LazyColumn(modifier = Modifier.fillMaxSize().background(MaterialTheme.colors.surface)) {
                    // Entries can be null while a page is still loading. Those rows are skipped
                    // until their data arrives.
                    items(count = sections.itemCount) { index ->
                        val section = sections[index]
                        if (section != null) {
                            // Picking the "All" entry (id 0) stores a null name so the button
                            // falls back to "All Sections". Any pick also closes the list, which
                            // brings back the broadcast results.
                            ListRow(modifier = Modifier.height(50.dp), title = section.name, action = {
                                savedStateHandle[SEARCH_SECTION_ID_KEY] = section.id
                                savedStateHandle[SEARCH_SECTION_NAME_KEY] =
                                    if (section.id == ALL_SECTIONS_ID) null else section.name
                                isChoosingSection = false
                            })
                        }
                    }
                }
            } else {
                // The broadcast results, with a tap on a broadcast handled by the broadcast row
                // model.
                MobileVerticalRow(
                    modifier = Modifier.fillMaxSize(),
                    itemProvider = broadcastViewModel,
                    cellFactory = remember { Team1SportsBroadcastCellFactory() },
                    itemLabelPlural = "Broadcasts",
                    onItemClicked = { broadcast -> broadcastViewModel.onBroadcastClicked(broadcast, context) }
                )
            }
        }
    }
}
