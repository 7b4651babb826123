/*
 * Renders a BFApp as a themed cell: a ListRow when cellType is List, and a ButtonCell for any
 * other type, null included. Both branches sit inside a MaterialTheme using team1SportsColors with
 * the shared typography and shapes. Each click passes the item back through onItemClicked.
 */
package com.brivaza.bfcompose.working.cells.simpleinfo.factories

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.brivaza.bfcompose.cells.CellFactory
import com.brivaza.bfcompose.cells.CellType
import com.brivaza.bfcompose.list.ListRow
import com.brivaza.bfcompose.theme.shapes
import com.brivaza.bfcompose.theme.typography
import com.brivaza.bfcompose.working.team1SportsColors
import com.brivaza.bfcompose.working.cells.ButtonCell
import com.brivaza.bfsdk.models.appconfig.BFApp

class Team1SportsStatesCellFactory(
    private val cellType: CellType? = null
) : CellFactory<BFApp> {
    @Composable
    override fun Cell(
        modifier: Modifier,
        item: BFApp,
        isLoading: Boolean,
        onItemClicked: (BFApp) -> Unit
    ) {
        MaterialTheme(
            colors = team1SportsColors(),
            typography = typography,
            shapes = shapes
        ) {
            when (cellType) {
                CellType.List -> {
                    // Unlike the site factory's list cell, this row keeps the caller's modifier
                    // instead of forcing a fixed height.
                    ListRow(
                        modifier = modifier,
                        title = item.title,
                        action = { onItemClicked(item) }
                    )
                }
                else -> {
                    // Reached for the null default of cellType as well as for every type other
                    // than List.
                    ButtonCell(
                        modifier = modifier,
                        title = item.title,
                        onClick = { onItemClicked(item) }
                    )
                }
            }
        }
    }
}
