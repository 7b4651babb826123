/*
 * Holds one fixed BFSite, built on first access, for previews and mock providers to share. Its
 * background and large image use the same URL.
 */
package com.brivaza.bfcompose.mocks.site

import com.brivaza.bfsdk.models.api.BFSite

import java.net.URL

/**
 * Sites for previews and mock providers.
 */
object MockSites {
    val qaAccessSite = BFSite(
        id = 1L,
        title = "QA Access",
        backgroundUrl = URL("https://images.example/image/13/15/52/6/1315526.png"),
        largeImage = URL("https://images.example/image/13/15/52/6/1315526.png"),
        isPlaylistRows = false
    )
}
