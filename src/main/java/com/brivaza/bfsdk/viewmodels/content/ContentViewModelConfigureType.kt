/*
 * Lists the ways fetched content can be configured; Normal is the only one.
 */
package com.brivaza.bfsdk.viewmodels.content

import kotlinx.serialization.Serializable

/**
 * How fetched content is configured before it is shown.
 */
@Serializable
enum class ContentViewModelConfigureType {
    Normal
}
