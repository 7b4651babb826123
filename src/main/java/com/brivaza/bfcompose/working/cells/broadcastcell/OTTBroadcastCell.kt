/*
 * Draws a fixed-size broadcast card: a poster area with status badges and schedule info laid over
 * it, stacked above a three-line text block. OTTBroadcastCell sizes and clips the card, splits its
 * height between Marquee and TextFrame, and passes each flag down unchanged. Marquee lays TopBar
 * and BottomBar over the poster image, and TopBar draws one TopBarIcon for each true flag. Most
 * sizes are written as raw pixel counts and turned into dp through LocalDensity while composing,
 * so the card keeps the same pixel size on any screen density. A preview shows the flag
 * combinations side by side in a scrolling row.
 */
package com.brivaza.bfcompose.working.cells.broadcastcell

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.brivaza.bfcompose.R
import com.brivaza.bfcompose.styles.broadcastSecondaryStyle
import com.brivaza.bfcompose.styles.broadcastTitleStyle
import com.brivaza.bfcompose.theme.shapes
import com.brivaza.bfcompose.theme.typography
import com.brivaza.bfcompose.working.team1SportsColors

/**
 * Pixel size of the card: 160 * 2.075 comes to about 332, and toInt drops any fraction. Both
 * values go through toDp wherever they are used, so at density 2.0 the card is 177.5 dp wide and
 * 166 dp high.
 */
val ottBroadcastCellHeightPx = (160 * 2.075).toInt()
val ottBroadcastCellWidthPx = 355

/**
 * Each radius and spacing helper here turns a pixel count into dp with the current LocalDensity,
 * which is why it must run inside a composable; at density 3.0, 8 px becomes about 2.67 dp.
 */
@Composable
private fun cellCornerRadius(): Dp {
    return with(LocalDensity.current) { 8.toDp() }
}

@Composable
private fun bottomBarCornerRadius(): Dp {
    return with(LocalDensity.current) { 4.toDp() }
}

@Composable
private fun iconCornerRadius(): Dp {
    return with(LocalDensity.current) { 4.toDp() }
}

@Composable
private fun normalPaddingAndSpacing(): Dp {
    return with(LocalDensity.current) { 8.toDp() }
}

/**
 * Broadcast cell with a poster marquee (status icons on top, date/live info at the bottom)
 * above a text frame holding the titles.
 */
@Composable
fun OTTBroadcastCell(
    modifier: Modifier = Modifier,
    broadcastTitle: String,
    broadcastSiteTitle: String,
    broadcastSectionTitle: String,
    posterUrl: String,
    isGeoBlocked: Boolean,
    requiresLoginOrPurchase: Boolean,
    broadcastStartDate: String,
    broadcastStartTime: String,
    isBroadcastLive: Boolean,
    isBroadcastLiveToday: Boolean,
) {
    // The caller's modifier is applied first, then the fixed width and height, then the rounded
    // clip, then the background. Because the clip comes before the background, the background is
    // rounded too. BoxWithConstraints exposes the resulting maxHeight so the marquee height
    // follows the real size.
    BoxWithConstraints(
        modifier
            .width(with(LocalDensity.current) { ottBroadcastCellWidthPx.toDp() })
            .height(with(LocalDensity.current) { ottBroadcastCellHeightPx.toDp() })
            .clip(RoundedCornerShape(cellCornerRadius()))
            .background(MaterialTheme.colors.background)
    ) {

        // The marquee takes about 60% of the cell height, the text frame the rest
        val marqueeHeight = maxHeight * (1 / 1.66f)

        // 1 / 1.66 is about 0.602, so a 166 dp cell gives a marquee of about 100 dp and leaves
        // about 66 dp for the text. The Column adds no spacing between the two parts.
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Marquee(
                modifier = Modifier
                    .height(marqueeHeight)
                    .fillMaxWidth(),
                posterUrl = posterUrl,
                broadcastStartDate = broadcastStartDate,
                broadcastStartTime = broadcastStartTime,
                isBroadcastLive = isBroadcastLive,
                isBroadcastLiveToday = isBroadcastLiveToday,
                isGeoBlocked = isGeoBlocked,
                requiresLoginOrPurchase = requiresLoginOrPurchase
            )
            // fillMaxHeight only gets what the marquee leaves over, because Column measures its
            // children in order and gives later ones the remaining height.
            TextFrame(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(),
                broadcastTitle = broadcastTitle,
                broadcastSiteTitle = broadcastSiteTitle,
                broadcastSectionTitle = broadcastSectionTitle
            )
        }
    }
}

@Composable
private fun Marquee(
    modifier: Modifier = Modifier,
    posterUrl: String,
    broadcastStartDate: String,
    broadcastStartTime: String,
    isBroadcastLive: Boolean,
    isBroadcastLiveToday: Boolean,
    isGeoBlocked: Boolean,
    requiresLoginOrPurchase: Boolean,
) {
    // Box draws its children in order, so the overlay Column lies on top of the poster image.
    Box(modifier, Alignment.TopStart) {
        // The context is needed by ImageRequest.Builder.
        val context = LocalContext.current
        // Coil loads posterUrl through the LocalImageLoader and shows the
        // default_broadcast_background drawable until the image arrives. FillWidth scales the
        // poster to the marquee width, and Center alignment centers it vertically.
        Image(
            painter = rememberImagePainter(
                request = ImageRequest.Builder(context)
                    .data(posterUrl)
                    .placeholder(R.drawable.default_broadcast_background)
                    .build(),
                imageLoader = LocalImageLoader.current
            ),
            contentDescription = "Broadcast poster",
            modifier = Modifier
                .fillMaxSize(),
            alignment = Alignment.Center,
            contentScale = ContentScale.FillWidth,
        )
        // SpaceBetween pins TopBar to the top and BottomBar to the bottom of the area inside the 8
        // px padding, leaving the middle of the poster uncovered. Each bar is 40 px high.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(with(LocalDensity.current) { 8.toDp() }),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            TopBar(
                modifier = Modifier
                    .height(with(LocalDensity.current) { 40.toDp() })
                    .fillMaxWidth(),
                isGeoBlocked = isGeoBlocked,
                requiresLoginOrPurchase = requiresLoginOrPurchase
            )
            BottomBar(
                modifier = Modifier
                    .height(with(LocalDensity.current) { 40.toDp() })
                    .fillMaxWidth(),
                isBroadcastLive = isBroadcastLive,
                broadcastStartDate = broadcastStartDate,
                isBroadcastLiveToday = isBroadcastLiveToday,
                broadcastStartTime = broadcastStartTime
            )
        }
    }
}

@Composable
private fun TopBar(
    modifier: Modifier = Modifier,
    isGeoBlocked: Boolean,
    requiresLoginOrPurchase: Boolean,
) {
    Box(modifier, Alignment.TopStart) {
        // The gap between badges is a fixed 8 dp, not converted from pixels like the other sizes.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The order of these checks sets the badge order: the lock comes first, then the
            // geo-blocked icon. With both flags false the row is empty and only the poster shows.
            if (requiresLoginOrPurchase) {
                TopBarIcon(drawableId = R.drawable.ic_lock)
            }
            if (isGeoBlocked) {
                TopBarIcon(drawableId = R.drawable.geo_blocked)
            }
        }
    }
}

@Composable
private fun TopBarIcon(modifier: Modifier = Modifier, drawableId: Int) {
    // A badge's size comes from the drawable plus 12 px of horizontal and 8 px of vertical
    // padding. Clipping before the background gives a rounded chip in the secondary color, and the
    // tint redraws the icon in onSecondary whatever colors the drawable has.
    Box(
        modifier
            .clip(RoundedCornerShape(iconCornerRadius()))
            .background(MaterialTheme.colors.secondary)
    ) {
        Image(
            painter = painterResource(id = drawableId),
            contentScale = ContentScale.Fit,
            contentDescription = "Icon",
            modifier = Modifier.padding(
                horizontal = with(LocalDensity.current) { 12.toDp() },
                vertical = with(LocalDensity.current) { 8.toDp() }
            ),
            colorFilter = ColorFilter.tint(MaterialTheme.colors.onSecondary)
        )
    }
}

@Composable
private fun BottomBar(
    modifier: Modifier = Modifier,
    isBroadcastLive: Boolean,
    broadcastStartDate: String,
    isBroadcastLiveToday: Boolean,
    broadcastStartTime: String
) {
    Box(modifier, Alignment.TopStart) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(with(LocalDensity.current) { 8.toDp() }),
            verticalAlignment = Alignment.Top
        ) {
            // isBroadcastLive decides which one fills the first 140 px slot: LiveNow when true,
            // the start date text when false.
            if (isBroadcastLive) LiveNow(
                Modifier
                    .fillMaxHeight()
                    .width(with(LocalDensity.current) { 140.toDp() })
            ) else BottomBarText(
                Modifier
                    .fillMaxHeight()
                    .width(with(LocalDensity.current) { 140.toDp() }),
                broadcastStartDate
            )
            // The start time adds a second, 119 px slot whenever isBroadcastLiveToday is true,
            // whatever isBroadcastLive is; with both flags true the row shows LiveNow and the
            // time. Both slots plus the gap take 140 + 8 + 119 = 267 px, inside the 339 px left
            // after padding (355 - 2 * 8).
            if (isBroadcastLiveToday) BottomBarText(
                Modifier
                    .fillMaxHeight()
                    .width(with(LocalDensity.current) { 119.toDp() }),
                broadcastStartTime
            )
        }
    }
}

@Composable
private fun TextFrame(
    modifier: Modifier = Modifier,
    broadcastTitle: String,
    broadcastSiteTitle: String,
    broadcastSectionTitle: String,
) {
    // The surface background fills the whole area below the marquee.
    Box(
        modifier
            .background(MaterialTheme.colors.surface),
        contentAlignment = Alignment.TopStart
    ) {
        // SpaceEvenly spreads the three lines over the padded height with equal gaps above,
        // between and below them.
        Column(
            modifier = Modifier
                .padding(with(LocalDensity.current) { 8.toDp() })
                .fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceEvenly,
            horizontalAlignment = Alignment.Start
        ) {
            // With softWrap off and Ellipsis overflow, each text stays on one line, and one that
            // is too long ends in an ellipsis instead of wrapping.
            Text(
                text = broadcastTitle,
                style = broadcastTitleStyle(),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
            )
            Text(
                text = broadcastSiteTitle,
                style = broadcastSecondaryStyle(),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
            )
            Text(
                text = broadcastSectionTitle,
                style = broadcastSecondaryStyle(),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
            )
        }
    }
}

@Composable
@Preview(showBackground = true)
fun PreviewOTTBroadcastCell() {

    // previewModifier repeats the size set inside OTTBroadcastCell, so every preview cell is the
    // same pixel size.
    val previewModifier = Modifier
        .width(with(LocalDensity.current) { ottBroadcastCellWidthPx.toDp() })
        .height(with(LocalDensity.current) { ottBroadcastCellHeightPx.toDp() })

    // The theme supplies the background, surface, secondary and onSecondary colors that the cell
    // reads from MaterialTheme, here taken from team1SportsColors.
    MaterialTheme(
        colors = team1SportsColors(),
        typography = typography,
        shapes = shapes
    ) {
        // horizontalScroll lets the row grow wider than the preview pane, with cells 10 dp apart.
        Row(
            modifier = Modifier
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {

            // Neither live flag is set, so only the start date shows in the bottom bar.
            OTTBroadcastCell(
                modifier = previewModifier,
                broadcastTitle = "Sonoma Stompers vs Healdsburgasd asd sadasd",
                broadcastSiteTitle = "Sonoma High School",
                broadcastSectionTitle = "Fruit Smashing",
                posterUrl = "https://images.example/poster.png",
                isGeoBlocked = false,
                requiresLoginOrPurchase = false,
                broadcastStartDate = "Aug 23, 2022",
                broadcastStartTime = "10:00am",
                isBroadcastLive = false,
                isBroadcastLiveToday = false,
            )

            // Live today but not live: the date and the start time show side by side.
            OTTBroadcastCell(
                modifier = previewModifier,
                broadcastTitle = "Sonoma Stompers vs Healdsburgasd asd sadasd",
                broadcastSiteTitle = "Sonoma High School",
                broadcastSectionTitle = "Fruit Smashing",
                posterUrl = "https://images.example/poster.png",
                isGeoBlocked = false,
                requiresLoginOrPurchase = false,
                broadcastStartDate = "Aug 23, 2022",
                broadcastStartTime = "10:00am",
                isBroadcastLive = false,
                isBroadcastLiveToday = true,
            )

            // Live: LiveNow takes the date's slot and no time is shown.
            OTTBroadcastCell(
                modifier = previewModifier,
                broadcastTitle = "Sonoma Stompers vs Healdsburgasd asd sadasd",
                broadcastSiteTitle = "Sonoma High School",
                broadcastSectionTitle = "Fruit Smashing",
                posterUrl = "https://images.example/poster.png",
                isGeoBlocked = false,
                requiresLoginOrPurchase = false,
                broadcastStartDate = "Aug 23, 2022",
                broadcastStartTime = "10:00am",
                isBroadcastLive = true,
                isBroadcastLiveToday = false,
            )

            // 0..10 includes both ends, so 11 identical cells with both badges and LiveNow follow,
            // 14 cells in all.
            for (i in 0..10) {
                OTTBroadcastCell(
                    modifier = previewModifier,
                    broadcastTitle = "Sonoma Stompers vs Healdsburgasd asd sadasd",
                    broadcastSiteTitle = "Sonoma High School",
                    broadcastSectionTitle = "Fruit Smashing",
                    posterUrl = "https://images.example/poster.png",
                    isGeoBlocked = true,
                    requiresLoginOrPurchase = true,
                    broadcastStartDate = "Aug 23, 2022",
                    broadcastStartTime = "10:00am",
                    isBroadcastLive = true,
                    isBroadcastLiveToday = false,
                )
            }
        }
    }
}
