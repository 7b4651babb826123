/*
 * Renders one BFBroadcast as a themed cell whose kind is chosen by the cell type given at
 * construction. Cell parses the broadcast's date string once and derives display date and time
 * strings and a today flag from it. It then picks a list, OTT or default broadcast cell inside a
 * Material theme built from team1SportsColors, and each branch sends clicks back through
 * onItemClicked with the same item.
 */
package com.brivaza.bfcompose.working.cells.simpleinfo.factories

import android.text.format.DateUtils

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.brivaza.bfcompose.cells.CellFactory
import com.brivaza.bfcompose.cells.CellType
import com.brivaza.bfcompose.theme.shapes
import com.brivaza.bfcompose.theme.typography
import com.brivaza.bfcompose.working.team1SportsColors
import com.brivaza.bfcompose.working.cells.broadcastcell.ContainedBroadcastCell
import com.brivaza.bfcompose.working.cells.broadcastcell.ContainedOTTBroadcastCell
import com.brivaza.bfcompose.working.cells.simpleinfo.ListCell
import com.brivaza.bfdb.rows.broadcast.ui.BroadcastViewModel
import com.brivaza.bfsdk.models.api.BFBroadcast
import com.brivaza.bfsdk.models.general.BFBroadcastEnums

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A null cellType, which is the default, matches neither named branch, so it renders
 * ContainedBroadcastCell.
 */
class Team1SportsBroadcastCellFactory(private val cellType: CellType? = null) :
  CellFactory<BFBroadcast> {
  @Composable
  override fun Cell(
    modifier: Modifier,
    item: BFBroadcast,
    isLoading: Boolean,
    onItemClicked: (BFBroadcast) -> Unit
  ) {
    // When parsing yields null, both display strings stay null and liveToday becomes false, so the
    // cells receive empty strings.
    val startDate =
      BroadcastViewModel.broadcastDateFormatter.parse(item.dateStr)
    // Locale.US keeps English month abbreviations whatever the device locale is.
    val startDateStr =
      if (startDate != null) SimpleDateFormat("MMM dd, yyyy", Locale.US).format(startDate) else null
    // The h:mm a pattern gives a 12-hour time, so a 15:05 start shows as 3:05 PM.
    val startTimeStr =
      if (startDate != null) SimpleDateFormat(
        "h:mm a",
        Locale.US
      ).format(startDate) else null
    // DateUtils.isToday checks the start instant against the current day in the device's default
    // time zone.
    val liveToday = startDate?.let { DateUtils.isToday(it.time) } ?: false

    MaterialTheme(team1SportsColors(), typography, shapes) {
      when (cellType) {
        // The list variant gets only the title and the click handler; dates, image and isLoading
        // are not passed.
        CellType.List -> ListCell(modifier = modifier, title = item.title, onClicked = { onItemClicked.invoke(item) })
        // requireLogin is true for any value other than No, and isLiveNow is true only for
        // Streaming status; a missing large image becomes an empty URL.
        CellType.OTT -> ContainedOTTBroadcastCell(
          modifier = modifier,
          title = item.title,
          siteTitle = item.siteTitle,
          category = item.sectionTitle,
          thumbnailUrl = item.largeImage?.toString() ?: "",
          restrictToRegion = item.isRegionBlocking,
          requireLogin = item.requireLogin != BFBroadcast.BFRequireLogin.No,
          startDateStr = startDateStr ?: "",
          startTimeStr = startTimeStr ?: "",
          isLiveNow = item.status == BFBroadcastEnums.Status.Streaming,
          isLiveToday = liveToday,
          isLoading = isLoading,
          onItemClicked = { onItemClicked.invoke(item) },
        )
        else -> ContainedBroadcastCell(
          modifier = modifier,
          title = item.title,
          siteTitle = item.siteTitle,
          category = item.sectionTitle,
          thumbnailUrl = item.largeImage?.toString() ?: "",
          restrictToRegion = item.isRegionBlocking,
          requireLogin = item.requireLogin != BFBroadcast.BFRequireLogin.No,
          startDateStr = startDateStr ?: "",
          startTimeStr = startTimeStr ?: "",
          isLiveNow = item.status == BFBroadcastEnums.Status.Streaming,
          isLiveToday = liveToday,
          isLoading = isLoading,
          onItemClicked = { onItemClicked.invoke(item) },
        )
      }
    }
  }
}
