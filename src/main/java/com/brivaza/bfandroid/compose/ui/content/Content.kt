/*
 * Renders one app config's screen as a single vertically scrolling column: an optional banner,
 * then one ContentRow per layout row. Every row gets a key built from the config id and the row's
 * index, which ContentRow uses to keep a separate view model per row. A row's state is therefore
 * tied to its position in the layout, and the same config id shown again finds the same view
 * models.
 */
package com.brivaza.bfandroid.compose.ui.content

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brivaza.bfandroid.compose.ui.topappbar.TopAppBarBanner
import com.brivaza.bfdb.navigation.NavigationCommand
import com.brivaza.bfdb.repository.AppConfigRepository
import com.brivaza.bfsdk.models.appconfig.BFAppConfig
import com.brivaza.bfsdk.models.appconfig.BFLayout

/**
 * The content of an app config: its layout's rows, each by its row type. An image layout shows
 * its title over its background (the placeholder when it has none) as a banner above the rows.
 */
@Composable
fun Content(
    modifier: Modifier = Modifier,
    appConfig: BFAppConfig,
    appConfigId: String,
    segmentIndex: Long = 0L,
    repository: AppConfigRepository,
    onNavigationCommand: (NavigationCommand) -> Unit,
) {
    val layout = appConfig.layout
    Column(
        modifier = modifier
            .background(MaterialTheme.colors.background)
            .verticalScroll(rememberScrollState())
            .padding(vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        val bannerUrl = layout.backgroundUrl
        // Only Image layouts get the banner. The title falls back from mobileTitle to the config's
        // title and then to an empty string; a missing background URL is also passed as an empty
        // string.
        if (layout.type == BFLayout.Type.Image) {
            TopAppBarBanner(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(bannerHeight),
                title = layout.mobileTitle ?: appConfig.title ?: "",
                imageUrl = bannerUrl?.toString() ?: ""
            )
        }
        // Example: config "abc" with three rows gives the keys abc/rows/0, abc/rows/1 and
        // abc/rows/2.
        layout.rows.forEachIndexed { index, row ->
            ContentRow(
                appConfig = appConfig,
                appConfigId = appConfigId,
                row = row,
                rowKey = "$appConfigId/rows/$index",
                segmentIndex = segmentIndex,
                repository = repository,
                onNavigationCommand = onNavigationCommand
            )
        }
    }
}

private val bannerHeight = 160.dp
