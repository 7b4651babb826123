/*
 * Renders a clickable, focus-highlighted broadcast card with a poster area on top and three lines
 * of text below. BroadcastCellOTT splits its own measured height, giving about 56% to Marquee and
 * the rest to TextFrame. Marquee layers the remote poster, a top bar of lock and geo-block badges,
 * a bottom bar of live, date and time labels, and an optional loading overlay, in that drawing
 * order. Every value comes in through parameters except focus, which the cell tracks itself to
 * toggle a white border. Bar and icon sizes are given in raw pixels and converted through the
 * current density.
 */
package com.brivaza.bfcompose.working.cells.broadcastcell

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.brivaza.bfcompose.R
import com.brivaza.bfcompose.theme.shapes
import com.brivaza.bfcompose.theme.typography
import com.brivaza.bfcompose.working.team1SportsColors
import com.brivaza.bfcompose.working.cells.ottCellRatio

@Composable
fun BroadcastCellOTT(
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
    isLoading: Boolean,
    onItemClicked: () -> Unit = {}
) {

    // Focus
    val interactionSource = remember { MutableInteractionSource() }
    // Turns focus events from the focusable modifier below into Compose state, so a focus change
    // recomposes the cell and swaps the border colour.
    val isFocused by interactionSource.collectIsFocusedAsState()
    val borderSize = 3.dp
    // The border is always drawn at 3 dp and is only made transparent when unfocused, so the
    // layout does not shift as focus moves between cells.
    val dynamicBorderColor = if (isFocused) Color.White else Color.Transparent

    // BoxWithConstraints lets the content read maxHeight, so the marquee is sized as a fraction of
    // whatever height the caller's modifier gives the cell. Clipping comes first so the
    // backgrounds and poster stay inside the rounded corners, and the border uses the same corner
    // radius so its outline follows the clip.
    BoxWithConstraints(
        modifier = modifier
            .clip(RoundedCornerShape(cellCornerRadius))
            .fillMaxSize()
            .background(Color.Red)
            .focusable(interactionSource = interactionSource)
            .border(
                width = borderSize,
                color = dynamicBorderColor,
                shape = RoundedCornerShape(cellCornerRadius)
            )
            .background(MaterialTheme.colors.background)
            .clickable {
                // The whole cell is the click target; with the default empty callback a click does
                // nothing.
                onItemClicked()
            }
    ) {

        // Upper part of the cell holds the poster marquee
        val marqueeHeight = maxHeight * 0.5633803f
        // The marquee is placed first with a fixed height, so TextFrame's fillMaxHeight takes only
        // what is left; a 200 dp cell gives the marquee about 112.7 dp and the text about 87.3 dp.
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // Arguments are passed by position, so their order must match Marquee's parameter list
            // exactly; swapping two adjacent Booleans such as isGeoBlocked and
            // requiresLoginOrPurchase would still compile.
            Marquee(
                Modifier
                    .height(marqueeHeight)
                    .fillMaxWidth(),
                posterUrl,
                broadcastStartDate,
                broadcastStartTime,
                isBroadcastLive,
                isBroadcastLiveToday,
                isGeoBlocked,
                requiresLoginOrPurchase,
                isLoading,
            )
            // The three strings are also positional and must stay in title, site, section order.
            TextFrame(
                Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(),
                broadcastTitle,
                broadcastSiteTitle,
                broadcastSectionTitle
            )
        }
    }

}
/**
 * Stacks its children in a Box, so later children draw over earlier ones: poster first, then the
 * bars, then the loading overlay, which dims everything beneath it.
 */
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
    isLoading: Boolean
) {

    Box(modifier = modifier) {
        // A new request is built on each recomposition; the placeholder drawable is shown until
        // the poster at posterUrl has loaded.
        val bfImageRequest = ImageRequest.Builder(LocalContext.current)
            .data(posterUrl)
            .placeholder(R.drawable.default_broadcast_background)
            .build()
        // FillHeight scales the poster so its height matches the marquee while keeping its
        // proportions; with centre alignment, any extra or missing width is split evenly on the
        // left and right.
        Image(
            painter = rememberImagePainter(
                request = bfImageRequest,
                imageLoader = LocalImageLoader.current
            ),
            contentDescription = "Broadcast poster",
            modifier = Modifier.fillMaxSize(),
            alignment = Alignment.Center,
            contentScale = ContentScale.FillHeight
        )
        // SpaceBetween pins TopBar to the top and BottomBar to the bottom of the 8 dp padded area,
        // leaving the poster visible between them.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            // Bar heights are given in pixels
            TopBar(
                Modifier
                    .height(with(LocalDensity.current) { 46.toDp() })
                    .fillMaxWidth(),
                isGeoBlocked,
                requiresLoginOrPurchase
            )
            // Both bars are 46 px tall, which is 23 dp at density 2.0 and about 15.3 dp at 3.0, so
            // they keep a fixed pixel height rather than a fixed physical size.
            BottomBar(
                Modifier
                    .height(with(LocalDensity.current) { 46.toDp() })
                    .fillMaxWidth(),
                isBroadcastLive,
                broadcastStartDate,
                isBroadcastLiveToday,
                broadcastStartTime
            )
        }

        // Loading visual (overlay on top of poster image)
        if(isLoading) {
            // The overlay fills the marquee with black at 30% alpha; it comes after the bars in
            // the Box, so they are dimmed too.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0.0f,0.0f,0.0f, 0.3f)),
                contentAlignment = Alignment.Center
            ) {
                // The spinner container is sized with an aspect ratio of 1 and a 0.2 width
                // fraction of the overlay, and it centres the indicator inside itself.
                Box(
                    modifier = Modifier
                        .aspectRatio(1.0f)
                        .fillMaxWidth(0.2f),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(
                        color = Color.White,
                        strokeWidth = 3.dp
                    )
                }
            }
        }
    }
}

/**
 * Shows zero, one or two badges from left to right: the lock when login or purchase is required,
 * then the geo-block badge; when both flags are false the row is empty.
 */
@Composable
private fun TopBar(
    modifier: Modifier = Modifier,
    isGeoBlocked: Boolean,
    requiresLoginOrPurchase: Boolean
) {

    BoxWithConstraints(
        modifier = modifier
    ) {
        // Keeps a named handle on the BoxWithConstraints receiver so that, inside the Row lambda
        // where RowScope is also in scope, maxHeight is clearly read from the bar itself.
        val boxWithConstraintsScope = this
        Row(
            horizontalArrangement = Arrangement.spacedBy(1.dp),
            verticalAlignment = Alignment.Top
        ) {
            if (requiresLoginOrPurchase)
                // The width is set to the bar's max height and aspectRatio 1 makes the badge
                // square, so a 46 px bar yields 46 px by 46 px badges.
                TopBarIcon(Modifier.aspectRatio(1.0f).width(boxWithConstraintsScope.maxHeight), R.drawable.ic_lock)
            if (isGeoBlocked)
                TopBarIcon(Modifier.aspectRatio(1.0f).width(boxWithConstraintsScope.maxHeight), R.drawable.geo_blocked)
        }
    }
}

/**
 * Draws a rounded badge in primaryVariant with the drawable tinted onPrimary, so the icon's own
 * colours are replaced by the theme colour.
 */
@Composable
private fun TopBarIcon(
    modifier: Modifier = Modifier,
    drawableId: Int
) {

    Box(
        modifier = modifier
            .clip(RoundedCornerShape(iconCornerRadius))
            .background(MaterialTheme.colors.primaryVariant),
        contentAlignment = Alignment.Center
    ) {
        // Icon padding is given in pixels
        Box(
            modifier = Modifier.padding(with(LocalDensity.current) { 8.toDp() })
        ) {
            // Fit scales the drawable to sit inside the 8 px inset without cropping, keeping its
            // proportions.
            Image(
                painter = painterResource(drawableId),
                contentDescription = "Icon",
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(MaterialTheme.colors.onPrimary)
            )
        }
    }
}

/**
 * The left slot always has the same 156 px width: LiveNow while the broadcast is live, otherwise
 * BottomBarText with the start date. The start-time label is added only when isBroadcastLiveToday
 * is true, independently of isBroadcastLive, so a live broadcast can show both.
 */
@Composable
private fun BottomBar(
    modifier: Modifier = Modifier,
    isBroadcastLive: Boolean,
    broadcastStartDate: String,
    isBroadcastLiveToday: Boolean,
    broadcastStartTime: String
) {

    Box(
        modifier = modifier,
    ) {
        // With both labels present the row needs 156 px + 166 px + 8 dp; at density 2.0 that is 78
        // + 83 + 8 = 169 dp.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            if(isBroadcastLive) {
                LiveNow(Modifier
                    .fillMaxHeight()
                    .width(with(LocalDensity.current) { 156.toDp() })
                )
            } else {
                BottomBarText(Modifier
                    .fillMaxHeight()
                    .width(with(LocalDensity.current) { 156.toDp() }),
                    broadcastStartDate
                )
            }
            if(isBroadcastLiveToday) {
                BottomBarText(Modifier
                    .fillMaxHeight()
                    .width(with(LocalDensity.current) { 166.toDp() }),
                    broadcastStartTime
                )
            }
        }
    }

}

/**
 * Lays out title, site and section as single lines; softWrap false with Ellipsis truncates long
 * text, such as the preview's long title, instead of wrapping it.
 */
@Composable
private fun TextFrame(
    modifier: Modifier = Modifier,
    broadcastTitle: String,
    broadcastSiteTitle: String,
    broadcastSectionTitle: String
) {

    Box(
        modifier = modifier
            .background(MaterialTheme.colors.surface),
        contentAlignment = Alignment.TopStart
    ) {
        // SpaceEvenly spreads the three lines over the whole remaining height of the card, so the
        // gaps grow with the cell size instead of staying fixed.
        Column(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceEvenly
        ) {
            Text(
                text = broadcastTitle,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                style = broadcastTitleStyle()
            )
            Text(
                text = broadcastSiteTitle,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                style = broadcastSecondaryStyle()
            )
            Text(
                text = broadcastSectionTitle,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                style = broadcastSecondaryStyle()
            )
        }
    }
}

/**
 * Bottom-bar text style: 12 sp, normal weight, centred, in onSecondary.
 */
@Composable
private fun broadcastBottomBarStyle(): TextStyle {
    return TextStyle(
        color = MaterialTheme.colors.onSecondary,
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.Default,
        textAlign = TextAlign.Center
    )
}

/**
 * Differs from the secondary style only in its 12 sp size, bold weight and onSurface colour, which
 * suits the surface background that TextFrame paints.
 */
@Composable
private fun broadcastTitleStyle(): TextStyle {
    return TextStyle(
        color = MaterialTheme.colors.onSurface,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Default,
        textAlign = TextAlign.Center
    )
}

/**
 * Used for both the site and section lines, so changing it restyles both.
 */
@Composable
private fun broadcastSecondaryStyle(): TextStyle {
    return TextStyle(
        color = MaterialTheme.colors.onSecondary,
        fontSize = 10.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.Default,
        textAlign = TextAlign.Center
    )
}

/**
 * Shows two cells side by side in the app's colours, typography and shapes: the first with the
 * loading overlay and no badges, the second with both badges and the start-time label.
 */
@Preview
@Composable
fun PreviewBroadcastCellOTT() {

    // 355 px converted to dp sets both the row height and each cell's height; ottCellRatio then
    // derives each cell's width from that height, and both cells share the one modifier.
    val containerHeight = with(LocalDensity.current) { 355.toDp() }
    val cellDimModifier = Modifier.aspectRatio(ottCellRatio).height(containerHeight)

    MaterialTheme(
        colors = team1SportsColors(),
        typography = typography,
        shapes = shapes,
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
        ) {

            Row(
                modifier = Modifier
                    .height(containerHeight),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {

                BroadcastCellOTT(
                    modifier = cellDimModifier,
                    broadcastTitle = "Home Team vs Away Teamasd asd sadasd",
                    broadcastSiteTitle = "Example Academy",
                    broadcastSectionTitle = "Fruit Smashing",
                    posterUrl = "https://images.example/image/13/15/52/6/1315526.png",
                    isGeoBlocked = false,
                    requiresLoginOrPurchase = false,
                    broadcastStartDate = "Aug 23, 2022",
                    broadcastStartTime = "4:00 pm",
                    isBroadcastLive = false,
                    isBroadcastLiveToday = false,
                    isLoading = true,
                )

                BroadcastCellOTT(
                    modifier = cellDimModifier,
                    broadcastTitle = "Home Team vs Away Teamasd asd sadasd",
                    broadcastSiteTitle = "Example Academy",
                    broadcastSectionTitle = "Fruit Smashing",
                    posterUrl = "https://images.example/image/13/15/52/6/1315526.png",
                    isGeoBlocked = true,
                    requiresLoginOrPurchase = true,
                    broadcastStartDate = "Aug 23, 2022",
                    broadcastStartTime = "4:00 pm",
                    isBroadcastLive = false,
                    isBroadcastLiveToday = true,
                    isLoading = false,
                )
            }
        }
    }
}
