/*
 * Draws a focusable, clickable card that shows a poster image over a one-line title strip, with an
 * optional favorite badge and an optional loading overlay on the poster. SimpleInfoCell measures
 * its own box and gives the top 7/9 of the height to Marquee and the rest to TextFrame, passing
 * sizeMultiplier down so that padding, badge size and font size grow together. Most of those sizes
 * begin as pixel counts that LocalDensity turns into dp or sp before they are multiplied, so their
 * on-screen pixel size stays the same across densities. A shared interaction source turns focus
 * into a white border. A preview at the end shows one cell inside a lazy grid.
 */
package com.brivaza.bfcompose.working.cells.simpleinfo

import androidx.compose.foundation.ExperimentalFoundationApi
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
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
import androidx.compose.ui.unit.ExperimentalUnitApi
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.brivaza.bfcompose.R
import com.brivaza.bfcompose.theme.shapes
import com.brivaza.bfcompose.theme.typography
import com.brivaza.bfcompose.working.team1SportsColors
import com.brivaza.bfcompose.working.cells.broadcastcell.cellCornerRadius
import com.brivaza.bfcompose.working.cells.broadcastcell.iconCornerRadius

/**
 * Entry point for the cell; text, posterUrl, isLoading and the favorite flags pass straight
 * through to the two child sections, and a click on any part of the card calls onItemClicked.
 */
@Composable
fun SimpleInfoCell(
    modifier: Modifier = Modifier ,
    text: String,
    posterUrl: String,
    isLoading: Boolean,
    showFavorites: Boolean = false ,
    isFavored: Boolean = false ,
    sizeMultiplier: Float = 2f ,
    onItemClicked: () -> Unit = {} ,
) {

    // Remembered so the same source reaches focusable on every recomposition; a fresh source each
    // time would lose the collected focus state.
    val infoCellInteractionSource = remember { MutableInteractionSource() }
    val infoCellIsFocused by infoCellInteractionSource.collectIsFocusedAsState()

    val infoCellBackground = MaterialTheme.colors.background

    // Only the color depends on focus, and the 3.dp border is drawn in both states, so gaining
    // focus changes nothing but the border color.
    val infoCellBorderColor =
        if (infoCellIsFocused) Color.White
        else Color.Transparent

    val infoCellBorderWidth = 3.dp

    // Modifier order matters here: clip comes after background, focusable and clickable, so it
    // clips only the border and the content drawn after it.
    BoxWithConstraints(
        modifier = modifier
            .background(infoCellBackground)
            .focusable(true , infoCellInteractionSource)
            .clickable { onItemClicked() }
            .clip(RoundedCornerShape(cellCornerRadius))
            .border(
                width = infoCellBorderWidth ,
                color = infoCellBorderColor ,
                shape = RoundedCornerShape(cellCornerRadius)
            ) ,
        propagateMinConstraints = false
    ) {
        // 0.7777778 is 7/9 of the measured height; in the preview the height is 528dp, which gives
        // a poster area of about 410.7dp.
        val marqueeHeight = maxHeight * 0.7777778f
        Column(
            verticalArrangement = Arrangement.Top ,
            horizontalAlignment = Alignment.Start ,
        ) {
            Marquee(
                modifier = Modifier
                    .height(marqueeHeight)
                    .fillMaxWidth() ,
                posterUrl = posterUrl ,
                isLoading = isLoading ,
                showFavorites = showFavorites ,
                isFavored = isFavored ,
                sizeMultiplier = sizeMultiplier ,
            )
            // Column measures children in order, so fillMaxHeight here takes only the height the
            // Marquee left, about 117.3dp in the preview.
            TextFrame(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth() ,
                text = text ,
                sizeMultiplier = sizeMultiplier ,
            )
        }
    }
}

/**
 * Layers the poster, the optional badge row and the optional loading overlay in one Box; later
 * children draw on top, so the overlay covers the badge as well.
 */
@Composable
private fun Marquee(
    modifier: Modifier = Modifier ,
    posterUrl: String,
    isLoading: Boolean,
    showFavorites: Boolean = false ,
    isFavored: Boolean = false ,
    sizeMultiplier: Float = 2f ,
) {
    val marqueeBackgroundColor = MaterialTheme.colors.background
    Box(
        modifier = modifier
            .background(marqueeBackgroundColor) ,
        contentAlignment = Alignment.TopStart ,
    ) {
        // The placeholder drawable shows until Coil has loaded posterUrl.
        val request = ImageRequest.Builder(
            context = LocalContext.current
        )
            .data(posterUrl)
            .placeholder(R.drawable.default_site_background)
            .build()

        val painter = rememberImagePainter(
            request = request ,
            imageLoader = LocalImageLoader.current
        )
        // FillHeight scales the image to the box height and keeps its aspect ratio, so a wide
        // image is cropped at the sides and a narrow one leaves bands, with either centered.
        Image(
            painter = painter ,
            contentDescription = "Info poster" ,
            modifier = Modifier
                .fillMaxSize() ,
            alignment = Alignment.Center ,
            contentScale = ContentScale.FillHeight
        )

        if (showFavorites) {
            // Int.toDp reads 12 as pixels; at density 1 and multiplier 2 the padding is 24dp, and
            // it always comes to 24 device pixels.
            Row(
                modifier = Modifier
                    .padding(LocalDensity.current.run { 12.toDp() } * sizeMultiplier) ,
                horizontalArrangement = Arrangement.Start ,
                verticalAlignment = Alignment.Top
            ) {
                // With the same conversion, the badge area is 46 px times the multiplier, 92dp at
                // density 1.
                TopBar(
                    modifier = Modifier
                        .size(LocalDensity.current.run { 46.toDp() } * sizeMultiplier) ,
                    isFavored = isFavored ,
                )
            }
        }

        if (isLoading) {
            // A 30% black layer dims the poster while loading.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0f , 0f , 0f , 0.3f)) ,
                contentAlignment = Alignment.Center ,
            ) {
                // The spinner box is square and one fifth of the marquee width, so the spinner
                // scales with the cell.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(0.20f)
                        .aspectRatio(1f) ,
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        color = Color.White ,
                        strokeWidth = 3.dp ,
                    )
                }
            }
        }
    }
}

/**
 * Renders the favorite badge only when isFavored is true; otherwise it leaves an empty box of the
 * size passed in.
 */
@Composable
private fun TopBar(
    modifier: Modifier = Modifier ,
    isFavored: Boolean = false ,
    sizeMultiplier: Float = 2f ,
) {
    Box(
        modifier = modifier ,
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            horizontalArrangement = Arrangement
                .spacedBy(LocalDensity.current.run { 8.toDp() } * sizeMultiplier) ,
            verticalAlignment = Alignment.Top
        ) {
            if (isFavored) {
                val favoriteBackgroundColor = MaterialTheme.colors.surface
                // Reuses the incoming modifier, so the badge takes the same size as the outer
                // TopBar box before it is clipped and filled.
                Box(
                    modifier = modifier
                        .clip(RoundedCornerShape(iconCornerRadius))
                        .background(favoriteBackgroundColor) ,
                    contentAlignment = Alignment.TopStart ,
                ) {
                    val favoriteIconTint = MaterialTheme.colors.onSecondary
                    // The icon is tinted with the theme's onSecondary color and inset 8dp within
                    // the badge.
                    Image(
                        painter = painterResource(id = R.drawable.favorite_tab_icon) ,
                        contentDescription = "Icon" ,
                        modifier = Modifier.padding(8.dp) ,
                        contentScale = ContentScale.Fit ,
                        colorFilter = ColorFilter.tint(favoriteIconTint)
                    )
                }
            }
        }
    }
}

@Composable
private fun TextFrame(
    modifier: Modifier = Modifier ,
    text: String,
    sizeMultiplier: Float = 2f ,
) {
    // The surface color sets this strip apart from the background-colored poster area.
    val contentBackgroundColor = MaterialTheme.colors.surface
    Box(
        modifier = modifier
            .background(contentBackgroundColor) ,
        contentAlignment = Alignment.CenterStart
    ) {
        val style = titleStyle(sizeMultiplier)
        // With softWrap off and Ellipsis overflow, a long title stays on one line and is cut with
        // an ellipsis.
        Text(
            text = text ,
            modifier = Modifier
                .padding(LocalDensity.current.run { 8.toDp() } * sizeMultiplier) ,
            overflow = TextOverflow.Ellipsis ,
            softWrap = false ,
            style = style
        )
    }
}


/**
 * Builds the title style whose font size scales with sizeMultiplier.
 */
@OptIn(ExperimentalUnitApi::class)
@Composable
private fun titleStyle(
    sizeMultiplier: Float = 2f ,
): TextStyle {
    // Int.toSp divides by both density and fontScale, so the result is always 25 times the
    // multiplier in pixels, and the user's font scale does not change it; at density 1, fontScale
    // 1 and multiplier 2 this is 50sp.
    val fontsize = with(LocalDensity.current) { 25.toSp() } * sizeMultiplier
    // TextUnit is rebuilt from the raw value as Sp, which gives the same size as the computed
    // fontsize.
    return TextStyle(
        color = MaterialTheme.colors.onSurface ,
        fontSize = TextUnit(fontsize.value , TextUnitType.Sp) ,
        fontWeight = FontWeight.Bold ,
        fontFamily = FontFamily.Default ,
        textAlign = TextAlign.Center ,
    )
}

@OptIn(ExperimentalFoundationApi::class)
@Preview(
    showBackground = true ,
    device = "spec:width=480dp,height=360dp,dpi=160,orientation=landscape"
)
@Composable
fun PreviewSimpleInfoCell() {
    val multiplier = 2f
    val text = "Channel Name"
    val posterUrl = "https://cdn.example/image/13/15/52/6/1315526.png"
    // At the preview's 160 dpi, density is 1, so the cell is 710dp wide by 528dp tall.
    val cellSize = LocalDensity.current.run { 355.toDp() } * 2f
    val height = LocalDensity.current.run { 264.toDp() } * 2f
    val sizedModifier = Modifier
        .width(cellSize)
        .height(height)

    MaterialTheme(
        colors = team1SportsColors() ,
        typography = typography ,
        shapes = shapes
    ) {
        val cellContentWidth = LocalDensity.current.run { 355.toDp() } * multiplier
        // The Adaptive minimum column width equals the cell width, so the 480dp-wide preview lays
        // out a single column.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(cellContentWidth) ,
            verticalArrangement = Arrangement.spacedBy(10.dp) ,
        ) {
            item {
                // showFavorites and isFavored keep their false defaults and isLoading is false, so
                // the preview shows neither the badge nor the overlay.
                SimpleInfoCell(
                    modifier = sizedModifier ,
                    text = text ,
                    posterUrl = posterUrl ,
                    isLoading = false ,
                )
            }
        }
    }
}
