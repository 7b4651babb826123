/*
 * Keeps SDK state in one private shared-preferences file. Objects are stored as JSON strings
 * through the SDK's serializer and read back leniently, while seek positions are stored as raw
 * longs. Per-domain entries append the domain to a key prefix, so each backend keeps its own user,
 * favourites and positions.
 */
package com.brivaza.bfsdk

import android.content.Context
import android.content.SharedPreferences
import com.brivaza.bfsdk.models.api.AppAuthTokenUser
import com.brivaza.bfsdk.models.general.BFSerializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import java.util.UUID

/**
 * What the SDK keeps on the device, in shared preferences: the signed-in user and the favoured sites
 * of each domain, the device GUID, the subscribed notification topics and broadcast seek positions.
 */
object BFCache {
    private const val PREFERENCES_NAME = "com.brivaza.bfsdk.cache"
    private const val GUID_KEY = "guid"
    private const val NOTIFICATION_TOPICS_KEY = "notification_topics"
    /**
     * Keys ending in a dot are prefixes, and the domain or ids follow them.
     */
    private const val LOGGED_IN_USER_KEY = "logged_in_user."
    private const val FAVORED_SITES_KEY = "favored_sites."
    private const val SEEK_POSITION_KEY = "seek_position."

    /**
     * The application context is used, so any Context passed in reaches the same file.
     */
    private fun preferences(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    private inline fun <reified T> read(context: Context, key: String): T? =
        preferences(context).getString(key, null)?.let {
            // A missing key, or a value that no longer decodes as T, reads as null, so callers
            // fall back to defaults instead of failing.
            runCatching { BFSerializable.serializer.decodeFromString<T>(it) }.getOrNull()
        }

    private inline fun <reified T> write(context: Context, key: String, value: T) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        preferences(context).edit().putString(key, BFSerializable.serializer.encodeToString(value)).apply()
    }

    fun fetchLoggedInAppAuthTokenUser(context: Context, domain: String): AppAuthTokenUser? =
        read(context, LOGGED_IN_USER_KEY + domain)

    fun saveLoggedInAppAuthTokenUser(context: Context, user: AppAuthTokenUser, domain: String) {
        write(context, LOGGED_IN_USER_KEY + domain, user)
    }

    fun removeLoggedInAppAuthTokenUser(context: Context, domain: String) {
        preferences(context).edit().remove(LOGGED_IN_USER_KEY + domain).apply()
    }

    /**
     * This device's id, made once and kept from then on.
     */
    @Synchronized
    fun getGUID(context: Context): String {
        // Synchronization works with apply's immediate in-memory update, so concurrent first calls
        // get the same GUID rather than two different ones.
        val preferences = preferences(context)
        preferences.getString(GUID_KEY, null)?.let { return it }
        val guid = UUID.randomUUID().toString()
        preferences.edit().putString(GUID_KEY, guid).apply()
        return guid
    }

    /**
     * Absent or unreadable topics give a new, empty, mutable list.
     */
    fun fetchNotificationTopics(context: Context): MutableList<String> =
        read<ArrayList<String>>(context, NOTIFICATION_TOPICS_KEY) ?: arrayListOf()

    fun saveNotificationTopics(context: Context, topics: MutableList<String>) {
        // Stored as a plain list copy and read back as an ArrayList.
        write(context, NOTIFICATION_TOPICS_KEY, topics.toList())
    }

    /**
     * The ids of the sites favoured on [domain], in the order they were saved.
     */
    fun fetchFavoredSites(context: Context, domain: String): ArrayList<Long> =
        read<ArrayList<Long>>(context, FAVORED_SITES_KEY + domain) ?: arrayListOf()

    fun saveFavoredSites(context: Context, siteIds: ArrayList<Long>, domain: String) {
        write(context, FAVORED_SITES_KEY + domain, siteIds.toList())
    }

    /**
     * Remembers where playback of broadcast [broadcastId] of [domain] stopped, in milliseconds.
     */
    fun saveBroadcastSeekPosition(context: Context, position: Long, broadcastId: Long, domain: String) {
        // The key joins the prefix, domain and id; for example, domain d and broadcast 42 give
        // seek_position.d.42.
        preferences(context).edit().putLong("$SEEK_POSITION_KEY$domain.$broadcastId", position).apply()
    }
}
