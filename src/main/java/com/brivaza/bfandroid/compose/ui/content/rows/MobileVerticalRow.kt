/*
 * Shows a paged vertical row of items by handing the shared VerticalRow composable three
 * placeholder slots: an empty message, a loading spinner and an error panel with a retry button.
 * MobileVerticalRow measures its own bounds with BoxWithConstraints and passes maxWidth and
 * maxHeight to the private helpers, so each placeholder takes the size the content would have. The
 * retry button refreshes the same paging items object that VerticalRow displays, so a retry
 * reloads the visible list.
 */
package com.brivaza.bfandroid.compose.ui.content.rows

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState

import com.brivaza.bfcompose.cells.CellFactory
import com.brivaza.bfcompose.styles.horizontalRowStyle
import com.brivaza.bfcompose.styles.verticalRowErrorStyle
import com.brivaza.bfcompose.ui.rows.VerticalRow
import com.brivaza.bfcompose.util.SizeAdjustableThrobber
import com.brivaza.bfdb.rows.RowItemProvider
import com.brivaza.bfsdk.BFAlertCode
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.clientapi.response.APIError

@Composable
fun <T : Any> MobileVerticalRow(
    modifier: Modifier = Modifier,
    itemProvider: RowItemProvider<T>,
    cellFactory: CellFactory<T>,
    itemLabelPlural: String = "Items",
    onItemClicked: (T) -> Unit = {  },
    aspectRatio: Float = (4f / 3f)
) {
    BoxWithConstraints(modifier) {
        // Fetched once inside the box and used both as listItems and in the onRetry closure, so
        // refresh acts on exactly the list being shown.
        val items = itemProvider.lazyPagingItems()
        VerticalRow<T>(
            aspectRatio = aspectRatio,
            listEmpty = {
                EmptyRow(
                    rowHeight = maxHeight,
                    rowWidth = maxWidth,
                    itemLabelPlural = itemLabelPlural
                )
            },
            listLoadingProgress = {
                RowLoading(rowWidth = maxWidth, rowHeight = maxHeight)
            },
            listError = {
                RowError(
                    rowWidth = maxWidth,
                    loadingRowError = it,
                    onRetry = {
                        items.refresh()
                    }
                )
            },
            onItemClicked = onItemClicked,
            itemProvider = itemProvider,
            cellFactory = cellFactory,
            listItems = items
        )
    }
}

@Composable
private fun RowLoading(
    modifier: Modifier = Modifier,
    rowWidth: Dp,
    rowHeight: Dp,
) {
    BoxWithConstraints(
        modifier
            .fillMaxHeight()
            .width(rowWidth), Alignment.Center
    ) {
        // The throbber scales with the row height, so a 200.dp row gets a 20.dp throbber.
        SizeAdjustableThrobber(
            modifier = Modifier.size(rowHeight * 0.1f),
            circleSize = 10.dp,
        )
    }
}

@Composable
private fun RowError(
    modifier: Modifier = Modifier,
    rowWidth: Dp,
    loadingRowError: LoadState.Error?,
    onRetry: () -> Unit,
) {
    // The error panel has a fixed height and ignores the available height; the text gets half of
    // it (50.dp) and the Retry button sits in the rest.
    val rowHeight = 100.dp
    BoxWithConstraints(modifier, Alignment.Center) {
        Column(
            modifier = Modifier
                .height(rowHeight)
                .fillMaxWidth(0.75f),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            val textModifier = Modifier.height(rowHeight * 0.5f)
            // A null error, or a cause that is not an APIError, gives a null code, which falls to
            // the else branch and maps to misc.
            val bfError = loadingRowError?.error as? APIError
            val bfCode = when (bfError?.code) {
                BFClient.CMS_ERROR -> BFAlertCode.emptyCMSResponse
                BFClient.HTTP_IO_ERROR -> BFAlertCode.noNetworkConnectionError
                BFClient.PARSE_ERROR -> BFAlertCode.failedToParseIncommingData
                else -> BFAlertCode.misc
            }
            // Only the network code gets its own message. CMS, parse and any other code all show
            // the same generic text.
            if (bfCode == BFAlertCode.noNetworkConnectionError) {
                Text(
                    "No Internet",
                    modifier = textModifier,
                    style = verticalRowErrorStyle()
                )
            } else {
                Text(
                    "Error Loading data",
                    modifier = textModifier,
                    style = verticalRowErrorStyle()
                )
            }
            Button(
                content = { Text("Retry") },
                onClick = onRetry
            )
        }
    }
}

@Composable
private fun EmptyRow(
    modifier: Modifier = Modifier,
    rowHeight: Dp,
    rowWidth: Dp,
    itemLabelPlural: String,
) {
    BoxWithConstraints(
        modifier
            .height(rowHeight)
            .width(rowWidth),
        Alignment.Center
    ) {
        // The label is inserted as given and kept to one line, so the default reads "No Items
        // Available".
        Text(
            "No $itemLabelPlural Available",
            modifier = Modifier,
            maxLines = 1,
            style = horizontalRowStyle()
        )
    }
}
