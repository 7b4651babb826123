/*
 * Tracks which of one site's notification topics are on in enabledItems, keyed by topic string,
 * and keeps push subscriptions matched to it. A section click builds the topic from domain, site
 * and section, flips its flag, then subscribes or unsubscribes and calls the matching callback.
 */
package com.brivaza.bfandroid.compose.ui.editNotifications

import android.content.Context
import com.brivaza.bfsdk.models.api.BFSection
import com.brivaza.bfsdk.models.api.BFSite

class EditNotificationsForSiteViewModel(
    val site: BFSite,
    val domain: String,
    val onSubscribeToTopic: (BFSite, BFSection) -> Unit = {_, _ ->},
    val onUnSubscribeFromTopic: (BFSite, BFSection) -> Unit = {_, _ ->},
    val onAllPressed: (allCurrentlySelected: Boolean, BFSite) -> Unit = {_, _ ->},
    private val allSiteTopics: List<String>,
    subscribedTopics: List<String> = listOf(),
) : EditNotificationsViewModel<BFSection, String>() {
    // Topics passed in start as on. Any topic missing from the map counts as off, so the first
    // click on it subscribes.
    init {
        subscribedTopics.forEach {
            enabledItems[it] = true;
        }
    }

    override fun itemClicked(
        item: BFSection,
        context: Context,
    ) {
        val topic = NotificationTopic.createTopic(domain, site, item)
        val currentlyEnabled = enabledItems[topic] ?: false

        enabledItems[topic] = !currentlyEnabled;
        if (enabledItems[topic] ?: false) {
            NotificationTopic.subscribeToTopic(topic, context)
            onSubscribeToTopic(site, item)
        } else {
            NotificationTopic.unSubscribeFromTopic(topic, context)
            onUnSubscribeFromTopic(site, item)
        }
    }

    // When allCurrentlySelected is true, every site topic is unsubscribed and the map emptied.
    // When it is false, each topic is subscribed and all are marked on. The callback gets the flag
    // as passed in.
    fun allClicked(allCurrentlySelected: Boolean, context: Context) {
        allSiteTopics.forEach {
            if (allCurrentlySelected) {
                NotificationTopic.unSubscribeFromTopic(it, context)
                enabledItems.clear()
            } else {
                NotificationTopic.subscribeToTopic(it, context)
                allSiteTopics.forEach { enabledItems[it] = true }
            }
        }
        onAllPressed(allCurrentlySelected, site)
    }
}
