package com.brivaza.bfdb.rows

// Data passed when navigating to a piece of content.
data class AppNavigationData(
    val contentId: String
)
