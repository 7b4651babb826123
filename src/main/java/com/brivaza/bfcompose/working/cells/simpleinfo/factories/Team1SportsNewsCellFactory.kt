/*
 * Renders one NewsItem as a Compose cell inside the team1SportsColors MaterialTheme. It uses
 * ListCell when constructed with CellType.List, and ContainedSimpleInfoCell for any other CellType
 * or the default null. Clicks send the same item back to onItemClicked.
 */
package com.brivaza.bfcompose.working.cells.simpleinfo.factories

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.brivaza.bfcompose.cells.CellFactory
import com.brivaza.bfcompose.cells.CellType
import com.brivaza.bfcompose.theme.shapes
import com.brivaza.bfcompose.theme.typography
import com.brivaza.bfcompose.working.team1SportsColors
import com.brivaza.bfcompose.working.cells.simpleinfo.ContainedSimpleInfoCell
import com.brivaza.bfcompose.working.cells.simpleinfo.ListCell
import com.brivaza.bfdb.rows.news.NewsItem

class Team1SportsNewsCellFactory(private val cellType: CellType? = null) : CellFactory<NewsItem> {

    @Composable
    override fun Cell(
        modifier: Modifier,
        item: NewsItem,
        isLoading: Boolean,
        onItemClicked: (NewsItem) -> Unit
    ) {
        MaterialTheme(
            colors = team1SportsColors(),
            typography = typography,
            shapes = shapes
        ) {
            when(cellType) {
                // NewsItem.title is nullable, so a missing title is passed as an empty string
                // instead of null. ListCell receives neither isLoading nor an image.
                CellType.List -> ListCell(modifier = modifier, title = item.title ?: "", onClicked = { onItemClicked(item) })
                else -> {
                    val title = item.title ?: ""
                    // A null imageUrl gets the same empty-string fallback. Unlike the List branch,
                    // this branch does not receive the passed modifier.
                    val imageUrl = item.imageUrl ?: ""
                    ContainedSimpleInfoCell(title = title, imageUrl = imageUrl, isLoading = isLoading, onClick = { onItemClicked(item) })
                }
            }
        }
    }

}
