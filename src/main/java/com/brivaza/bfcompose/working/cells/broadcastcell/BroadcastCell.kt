/*
 * Draws a focusable, clickable broadcast card with a poster area stacked above a three-line text
 * frame. BroadcastCell measures its own height and gives a fixed share to Marquee, which draws the
 * poster, status icons, date or live badges and an optional loading layer. TextFrame gets the
 * rest. Each flag is passed straight down, and TopBar and BottomBar alone decide which badges
 * appear. Colors come from the surrounding MaterialTheme, and text styles come from the style
 * functions.
 */
package com.brivaza.bfcompose.working.cells.broadcastcell

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil.annotation.ExperimentalCoilApi
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest

import com.brivaza.bfcompose.R
import com.brivaza.bfcompose.styles.broadcastBottomBarStyle
import com.brivaza.bfcompose.styles.broadcastSecondaryStyle
import com.brivaza.bfcompose.styles.broadcastTitleStyle
import com.brivaza.bfcompose.styles.liveNowStyle
import com.brivaza.bfcompose.theme.shapes
import com.brivaza.bfcompose.theme.typography
import com.brivaza.bfcompose.working.team1SportsColors

/**
 * Shared corner radii: the cell radius shapes both the clip and the focus border, so the two
 * outlines match, and the smaller radii round the icon and bottom-bar badges.
 */
val cellCornerRadius = 8.dp
val iconCornerRadius = 4.dp
val bottomBarCornerRadius = 4.dp

/**
 * A [Box] composable for a broadcast.
 * You can set its size within [Modifier].
 * [BroadcastCell] defaults to the horizontal layout;
 * set [isHorizontalCell] to false for the vertical one.
 *
 * @param modifier [Modifier]
 * @param isHorizontalCell Horizontal or non-horizontal layout of the cell.
 * @param broadcastTitle The title of this broadcast
 * @param broadcastSiteTitle The site title shown below the broadcast title.
 * @param broadcastSectionTitle The section title shown below [broadcastSiteTitle].
 * @param posterUrl The url for the broadcast poster.
 * @param isGeoBlocked Whether or not the Video object is geo blocked.
 * @param requiresLoginOrPurchase Whether the Video object requires sign-in or purchase.
 * @param broadcastStartDate The date this broadcast starts or started.
 * @param broadcastStartTime The time the broadcast is or will start.
 * @param isBroadcastLive Whether or not the broadcast is currently live.
 * @param isBroadcastLiveToday Whether or not the broadcast is scheduled to go live today.
 * @param isLoading Whether or not the BroadcastCell is in a loading state.
 * @param onItemClicked An event when the broadcast cell has been clicked.
 */
@ExperimentalCoilApi
@Composable
fun BroadcastCell(
    modifier: Modifier = Modifier,
    isHorizontalCell: Boolean = true,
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
    isLoading: Boolean,
    onItemClicked: () -> Unit = {},
) {
    // A single remembered interaction source feeds both focusable and collectIsFocusedAsState, so
    // the border color follows the cell's own focus and keeps it across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused = interactionSource.collectIsFocusedAsState().value
    // The border is always drawn at focusBorder width; only its color changes, so gaining or
    // losing focus never changes the cell's size.
    val borderColor = if (isFocused) { Color.White } else { Color.Transparent }
    val focusBorder = 3.dp
    // Modifier order matters: clip comes first so the background is cut to the rounded shape, and
    // the border uses the same RoundedCornerShape so it traces the clipped edge.
    val cellModifier = modifier
        .clip(RoundedCornerShape(cellCornerRadius))
        .focusable(true, interactionSource)
        .border(focusBorder, borderColor, RoundedCornerShape(cellCornerRadius))
        .background(MaterialTheme.colors.background)
    // Clicks are handled on the whole cell, so taps anywhere on the poster or the text frame fire
    // onItemClicked.
    BoxWithConstraints(
        modifier = cellModifier.clickable(onClick = onItemClicked)
    ) {
        // Share of the cell height taken by the poster
        val cellRatio = if (isHorizontalCell) 0.67241377f else 0.6944444f
        // Worked example: a horizontal cell with a max height of 200.dp gives a poster of about
        // 134.5.dp, and TextFrame fills the remaining 65.5.dp because Column measures it against
        // the leftover height.
        val posterHeight = maxHeight * cellRatio
        Column {
            // Marquee is measured first, so its fixed posterHeight is taken out before TextFrame
            // fills whatever remains.
            Marquee(
                modifier = Modifier
                    .height(posterHeight)
                    .fillMaxWidth(),
                posterUrl = posterUrl,
                broadcastStartDate = broadcastStartDate,
                broadcastStartTime = broadcastStartTime,
                isBroadcastLive = isBroadcastLive,
                isBroadcastLiveToday = isBroadcastLiveToday,
                isGeoBlocked = isGeoBlocked,
                requiresLoginOrPurchase = requiresLoginOrPurchase,
                isLoading = isLoading,
            )
            // fillMaxHeight here resolves to the height left under the poster, not the whole cell.
            TextFrame(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(),
                broadcastTitle = broadcastTitle,
                broadcastSiteTitle = broadcastSiteTitle,
                broadcastSectionTitle = broadcastSectionTitle,
            )
        }
    }
}

/**
 * Layers the poster image, a padded column with TopBar at the top and BottomBar at the bottom,
 * and, while loading, a darkening overlay with a spinner. Later children in the Box draw over
 * earlier ones, so the overlay covers the badges as well as the image.
 */
@ExperimentalCoilApi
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
    isLoading: Boolean,
) {
    // Box stacks its children, so drawing order follows source order: image, then bars, then the
    // loading layer.
    Box(
        modifier = modifier
    ) {
        // BACKGROUND
        Image(
            modifier = Modifier.fillMaxSize(),
            painter = rememberImagePainter(
                imageLoader = LocalImageLoader.current,
                request = ImageRequest.Builder(LocalContext.current)
                    .data(posterUrl).apply {
                    // The placeholder drawable shows until Coil finishes loading posterUrl.
                    // FillHeight scales the image to the box height and centers it, so a wider
                    // image is cropped at the sides.
                    placeholder(R.drawable.default_broadcast_background)
                }.build(),
            ),
            alignment = Alignment.Center,
            contentScale = ContentScale.FillHeight,
            contentDescription = "Broadcast poster",
        )
        // MARQUEE
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            // TOP STAGE
            TopBar(
                modifier = Modifier
                    .height(32.dp)
                    .fillMaxWidth(),
                isGeoBlocked = isGeoBlocked,
                requiresLoginOrPurchase = requiresLoginOrPurchase,
            )
            // BOTTOM STAGE
            BottomBar(
                modifier = Modifier
                    .height(28.dp)
                    .fillMaxWidth(),
                isBroadcastLive = isBroadcastLive,
                isBroadcastLiveToday = isBroadcastLiveToday,
                broadcastStartDate = broadcastStartDate,
                broadcastStartTime = broadcastStartTime,
            )
        }
        // LOAD SPINNER
        if (isLoading)
            // Black at 30% alpha dims the whole marquee, including both bars, while the spinner is
            // shown; when isLoading is false, nothing is added.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0f, 0f, 0f, 0.3f)),
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    modifier = Modifier
                        .aspectRatio(1f)
                        .fillMaxWidth(0.2f),
                    contentAlignment = Alignment.Center,
                ) {
                    // The white indicator with a 3.dp stroke stays readable against the dimmed
                    // poster and sits centered in its inner box.
                    CircularProgressIndicator(
                        strokeWidth = 3.dp,
                        color = Color.White,
                    )
                }
            }
        // END MARQUEE
    }
}

/**
 * Shows up to two square status icons in a row, left-aligned and 8.dp apart; if neither flag is
 * set, the row is empty and the bar takes space but shows nothing.
 */
@Composable
private fun TopBar(
    modifier: Modifier = Modifier,
    isGeoBlocked: Boolean,
    requiresLoginOrPurchase: Boolean,
) {
    BoxWithConstraints(
        modifier = modifier
    ) {
        // The square side equals the bar's max height, which is 32.dp from Marquee. With both
        // flags set, the row is 32 + 8 + 32 = 72.dp wide.
        val iconBoxModifier = Modifier
            .aspectRatio(1f)
            .width(maxHeight)
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The lock icon always comes before the geo-blocked icon when both are shown.
            if (requiresLoginOrPurchase)
                TopBarIcon(
                    modifier = iconBoxModifier,
                    R.drawable.ic_lock,
                )
            if (isGeoBlocked)
                TopBarIcon(
                    modifier = iconBoxModifier,
                    R.drawable.geo_blocked,
                )
        }
    }
}

/**
 * Draws a rounded primaryVariant tile with the drawable centered inside. The 8.dp inner padding
 * leaves 16.dp for the image in a 32.dp tile.
 */
@Composable
private fun TopBarIcon(
    modifier: Modifier = Modifier,
    drawableId: Int,
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(iconCornerRadius))
            .background(MaterialTheme.colors.primaryVariant),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier.padding(8.dp),
        ) {
            // The onPrimary tint replaces the drawable's own colors, so any icon resource renders
            // in the theme's foreground color.
            Image(
                painter = painterResource(id = drawableId),
                contentDescription = "Icon",
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(MaterialTheme.colors.onPrimary),
            )
        }
    }
}

/**
 * Chooses badges from two independent flags. The first slot is the live label when live, otherwise
 * the start date. The start time is added only when isBroadcastLiveToday is true, whatever the
 * live state.
 */
@Composable
private fun BottomBar(
    modifier: Modifier = Modifier,
    isBroadcastLive: Boolean,
    broadcastStartDate: String,
    isBroadcastLiveToday: Boolean,
    broadcastStartTime: String,
) {
    Box(
        modifier = modifier
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Worked example: live and today gives LIVE NOW (94.dp) plus the time (68.dp) with an
            // 8.dp gap, 170.dp in all; not live and not today shows only the date badge (93.dp).
            if (isBroadcastLive)
                LiveNow(modifier = Modifier
                    .fillMaxHeight()
                    .width(94.dp)
                )
            else
                BottomBarText(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(93.dp),
                    text = broadcastStartDate,
                )
            // Each badge fills the bar's 28.dp height, which Marquee sets.
            if (isBroadcastLiveToday)
                BottomBarText(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(68.dp),
                    text = broadcastStartTime,
                )
        }
    }
}

/**
 * Shows the three titles on the surface color, spaced evenly down the frame's height, which is
 * whatever is left under the poster.
 */
@Composable
private fun TextFrame(
    modifier: Modifier = Modifier,
    broadcastTitle: String,
    broadcastSiteTitle: String,
    broadcastSectionTitle: String,
) {
    Box(
        modifier = modifier.background(MaterialTheme.colors.surface)
    ) {
        Column(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceEvenly,
        ) {
            // Every line has softWrap off with ellipsis overflow, so each title stays on one line
            // and is cut with an ellipsis instead of pushing the lines below it.
            Text(
                text = broadcastTitle,
                style = broadcastTitleStyle(),
                softWrap = false,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = broadcastSiteTitle,
                style = broadcastSecondaryStyle(),
                softWrap = false,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = broadcastSectionTitle,
                style = broadcastSecondaryStyle(),
                softWrap = false,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Draws a rounded primaryVariant badge with centered text. The padding is applied after the
 * background, so it insets the text without shrinking the colored area.
 */
@Composable
fun BottomBarText(
    modifier: Modifier = Modifier,
    text: String,
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(bottomBarCornerRadius))
            .background(MaterialTheme.colors.primaryVariant)
            .padding(8.dp)
        ,
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            style = broadcastBottomBarStyle(),
        )
    }
}

/**
 * Unlike BottomBarText, this badge adds no inner padding and always shows the same fixed label;
 * the caller supplies its size.
 */
@Composable
fun LiveNow(
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(bottomBarCornerRadius))
            .background(MaterialTheme.colors.primaryVariant),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = "🔴 LIVE NOW",
            style = liveNowStyle(),
        )
    }
}

/**
 * The preview applies team1SportsColors, typography and shapes through MaterialTheme, so the
 * MaterialTheme.colors and style lookups above resolve against that theme, and it stacks two
 * 300.dp-wide ContainedBroadcastCell samples 10.dp apart.
 */
@ExperimentalCoilApi
@Preview(showBackground = true)
@Composable
fun PreviewBroadcastCell() {
    MaterialTheme(
        colors = team1SportsColors(),
        typography = typography,
        shapes = shapes,
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            ContainedBroadcastCell(
                modifier = Modifier.width(300.dp),
                title = "Riverbend Otters vs Pinecrestasd asd sadasd",
                siteTitle = "Riverbend Academy",
                category = "Fruit Smashing",
                thumbnailUrl = "https://media.example/image/13/15/52/6/1315526.png",
                restrictToRegion = false,
                requireLogin = false,
                startDateStr = "Aug 23, 2022",
                startTimeStr = "4:00 pm",
                isLiveNow = false,
                isLoading = false,
                isSelected = true,
            )

            // The second sample flips restrictToRegion, requireLogin and isLoading to true and
            // isSelected to false, so the two previews differ in those values.
            ContainedBroadcastCell(
                modifier = Modifier.width(300.dp),
                title = "Riverbend Otters vs Pinecrestasd asd sadasd",
                siteTitle = "Riverbend Academy",
                category = "Fruit Smashing",
                thumbnailUrl = "https://media.example/image/13/15/52/6/1315526.png",
                restrictToRegion = true,
                requireLogin = true,
                startDateStr = "Aug 23, 2022",
                startTimeStr = "4:00 pm",
                isLiveNow = false,
                isLoading = true,
                isSelected = false,
            )
        }
    }
}
