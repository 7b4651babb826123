/*
 * Shows a site's sections as a checklist of notification subscriptions. EditNotificationsForSite
 * loads the sections as paged data and derives one topic per loaded section. It keeps an
 * EditNotificationsForSiteViewModel seeded with the topics cached as subscribed. Each row's check
 * mark is read from the model's enabledItems, and taps go to the model.
 */
package com.brivaza.bfandroid.compose.ui.editNotifications

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState

import com.brivaza.bfandroid.compose.ui.CheckableListItem
import com.brivaza.bfandroid.compose.ui.navigation.screens.rememberSections
import com.brivaza.bfcompose.styles.verticalRowErrorStyle
import com.brivaza.bfdb.section.SectionSearchParams
import com.brivaza.bfsdk.models.api.BFSite
import com.brivaza.bfsdk.models.appconfig.BFAppConfig

/**
 * The sections of [site], each checked when its notification topic is subscribed; the first entry,
 * "All", is checked when every section is and toggles them all.
 */
@Composable
fun EditNotificationsForSite(
    modifier: Modifier = Modifier,
    appConfig: BFAppConfig,
    site: BFSite,
) {
    val context = LocalContext.current
    val domain = appConfig.vCloud.domain
    // Paged, so the list below grows as more sections load.
    val sections = rememberSections(domain, SectionSearchParams(site = site.id))

    // The "All" entry (id 0) has no topic of its own.
    val allSiteTopics = sections.itemSnapshotList.items
        .filter { it.id != 0L }
        .map { NotificationTopic.createTopic(domain, site, it) }
    // The topics subscribed so far come from the cache, so a model made for more loaded sections
    // starts from the same check marks.
    val viewModel = remember(domain, site.id, allSiteTopics) {
        // Re-created when the loaded topic list changes in content, since list equality compares
        // elements, so a newly loaded page of sections makes a new model.
        EditNotificationsForSiteViewModel(
            site = site,
            domain = domain,
            allSiteTopics = allSiteTopics,
            subscribedTopics = NotificationTopic.notificationTopicsForSite(site, domain, context)
        )
    }
    // False while no topics are loaded. Example: topics A and B with enabledItems {A=true} give
    // false; once B is also true, "All" shows checked.
    val allSelected = allSiteTopics.isNotEmpty() && allSiteTopics.all { viewModel.enabledItems[it] == true }

    val rowModifier = Modifier
        .fillMaxWidth()
        .height(50.dp)
        .padding(horizontal = 10.dp)
    LazyColumn(modifier = modifier.background(MaterialTheme.colors.surface)) {
        // Shown only when the first load failed with nothing loaded; an empty result without an
        // error shows an empty list.
        if (sections.itemCount == 0 && sections.loadState.refresh is LoadState.Error) {
            item {
                Text("No Sections Available", modifier = rowModifier, style = verticalRowErrorStyle())
            }
        }
        // Indexing the paged items here also lets paging load further pages as rows come into
        // view. A null placeholder draws nothing.
        items(count = sections.itemCount) { index ->
            val section = sections[index]
            if (section != null) {
                if (section.id == 0L) {
                    CheckableListItem(
                        modifier = rowModifier,
                        isChecked = allSelected,
                        onClick = { viewModel.allClicked(allSelected, context) },
                        title = section.name
                    )
                } else {
                    // Built the same way as allSiteTopics, so it matches the keys the model
                    // stores.
                    val topic = NotificationTopic.createTopic(domain, site, section)
                    CheckableListItem(
                        modifier = rowModifier,
                        isChecked = viewModel.enabledItems[topic] == true,
                        onClick = { viewModel.itemClicked(section, context) },
                        title = section.name
                    )
                }
            }
        }
    }
}
