package com.brivaza.bfdb.rows.broadcast

import android.app.Application
import android.content.Context

import com.brivaza.bfdb.rows.broadcast.repository.BroadcastRepository
import com.brivaza.bfdb.rows.site.repository.InMemoryPagedSiteRepository
import com.brivaza.bfdb.rows.videosourceschedule.repository.VideoSourceScheduleRepository
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.models.appconfig.BFSiteExtension

/**
 * Interface to the "repository locator".
 *
 * A single locator instance is created from the application context and kept for the life of the process,
 * unless it is replaced through [swap].
**/
interface ServiceLocator {
    fun getBroadcastRepository(domain: String): BroadcastRepository
    fun getVideoSourceScheduleRepository(domain: String): VideoSourceScheduleRepository
    fun getSiteRepository(
        domain: String,
        siteExtensions: Map<Long, BFSiteExtension> = emptyMap()
    ): InMemoryPagedSiteRepository
    fun getClientApi(): BFClient
    companion object {
        private var instance: ServiceLocator? = null
        private val LOCK = Any()

        fun instance(context: Context): ServiceLocator {
            // Creation runs under LOCK, so concurrent first callers all get the same
            // DefaultServiceLocator.
            return synchronized(LOCK) {
                if (instance==null) {
                    // Keeping the application context rather than the caller's context stops the
                    // process-wide locator from holding an activity. The cast assumes the
                    // application context is an Application.
                    val application = context.applicationContext as Application
                    instance = DefaultServiceLocator(application)
                }
                instance!!
            }
        }
         /**
          * Later calls to instance() return this locator instead of building a default one.
          */
         fun swap(locator:  ServiceLocator) {
            instance = locator
        }
    }
}
