/*
 * Builds repositories on demand. Each one shares the single client made at construction and takes
 * the domain it serves.
 */
package com.brivaza.bfdb.rows.broadcast

import android.app.Application

import com.brivaza.bfdb.rows.broadcast.repository.BroadcastRepository
import com.brivaza.bfdb.rows.broadcast.repository.PagedBroadcastRepository
import com.brivaza.bfdb.rows.site.repository.InMemoryPagedSiteRepository
import com.brivaza.bfdb.rows.videosourceschedule.repository.VideoSourceScheduleRepository
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.models.appconfig.BFSiteExtension

/**
 * The repositories of the app, all on one [BFClient] that names its domain per call.
 */
class DefaultServiceLocator(application: Application) : ServiceLocator {

    /**
     * Made once per locator; every repository and getClientApi use this same instance.
     */
    private val client = BFClient(null, application)

    /**
     * Each call makes a new repository, so its emptyData state is not shared with repositories
     * from earlier calls.
     */
    override fun getBroadcastRepository(domain: String): BroadcastRepository =
        PagedBroadcastRepository(client, domain)

    override fun getVideoSourceScheduleRepository(domain: String): VideoSourceScheduleRepository =
        VideoSourceScheduleRepository(client, domain)

    override fun getSiteRepository(
        domain: String,
        siteExtensions: Map<Long, BFSiteExtension>
    ): InMemoryPagedSiteRepository = InMemoryPagedSiteRepository(client, domain, siteExtensions)

    /**
     * Returns the shared client, not a new one.
     */
    override fun getClientApi(): BFClient = client
}
