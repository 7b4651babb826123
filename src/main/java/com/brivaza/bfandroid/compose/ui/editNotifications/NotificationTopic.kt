/*
 * Keeps Firebase Cloud Messaging topic subscriptions in step with a cached list of topic strings,
 * each built as domain, site id and section id joined by dots. Subscribing and unsubscribing both
 * read the cached list, call FirebaseMessaging, edit the list, then save it back. Per-site lookup
 * reads only the cache.
 */
package com.brivaza.bfandroid.compose.ui.editNotifications

import android.content.Context
import android.util.Log
import com.brivaza.bfsdk.BFCache
import com.brivaza.bfsdk.models.api.BFSection
import com.brivaza.bfsdk.models.api.BFSite
import com.google.firebase.messaging.FirebaseMessaging

object NotificationTopic {

    fun unSubscribeFromTopic(topic: String, context: Context) {
        Log.d("NotificationTopic", "unSubscribeFromTopic $topic")

        val topics = BFCache.fetchNotificationTopics(context)
        // Firebase unsubscribe and the cache save run whether or not the topic was cached.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)

        if (topics.contains(topic)) {
            topics.remove(topic)
        }

        BFCache.saveNotificationTopics(context, topics)
    }

    fun subscribeToTopic(topic: String, context: Context) {
        Log.d("NotificationTopic", "subscribeToTopic $topic")

        val topics = BFCache.fetchNotificationTopics(context)
        FirebaseMessaging.getInstance().subscribeToTopic(topic)

        // Removing before adding keeps a single copy and moves the topic to the end.
        if (topics.contains(topic)) {
            topics.remove(topic)
        }

        topics.add(topic)

        BFCache.saveNotificationTopics(context, topics)
    }

    fun createTopic(domain: String, site: BFSite, section: BFSection): String {
        return createTopic(domain, site.id, section.id)
    }

    fun createTopic(domain: String, siteId: Long, sectionId: Long): String {
        // For example, domain "d", site 5 and section 7 give "d.5.7".
        return "$domain.$siteId.$sectionId"
    }

    fun notificationTopicsForSite(site: BFSite, domain: String, context: Context): List<String> {
        val topics = BFCache.fetchNotificationTopics(context)
        // The trailing dot keeps site 5 from matching "d.51.7".
        val searchText = "$domain.${site.id}."
        return topics.filter { it.contains(searchText) }

    }
}
