/*
 * Draws two styles of segmented selector in Compose. SegmentControlV3 wraps a Material 3 TabRow
 * whose indicator is a rounded outline around the tab at currentIndex. SegmentedControls lays out
 * equal-width clickable boxes in a Row and tints each box with an animated color based on
 * selection and focus. Both are stateless: the caller owns the selected index and receives taps
 * through a callback, and must pass the new index back in to move the highlight.
 */
package com.brivaza.bfcompose.segmentedcontrols

import android.content.res.Configuration
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text as M3Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

import com.brivaza.bfcompose.color.lighten
import com.brivaza.bfcompose.styles.segmentTitleStyle
import com.brivaza.bfcompose.working.team1SportsColors
import com.brivaza.bfcompose.working.team1SportsDarkBlack
import com.brivaza.bfcompose.working.team1SportsDarkBlue
import com.google.accompanist.insets.ProvideWindowInsets
import java.util.ArrayList

/**
 * currentIndex is used to read tabPositions directly, so it must lie in 0 until items.size.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
@Preview
fun SegmentControlV3(items: List<String>, currentIndex: Int, onSelectedItem: (segmentIndex: Int) -> Unit){

    MaterialTheme(colors = team1SportsColors()) {
        val segmentInset = 4.dp

        TabRow(
            selectedTabIndex = currentIndex,
            modifier = Modifier.padding(segmentInset),
            contentColor = team1SportsDarkBlue,
            containerColor = team1SportsDarkBlack,
            indicator = { tabPositions: List<TabPosition> ->
                // Rounded outline drawn around the selected segment
                Box(
                    modifier = Modifier
                        .tabIndicatorOffset(tabPositions[currentIndex])
                        .width(tabPositions[currentIndex].width)
                        .border(
                            border = BorderStroke(1.dp, Color.LightGray),
                            shape = RoundedCornerShape(50)
                        )
                        .clip(RoundedCornerShape(50))
                )
            },
            // No divider below the segments
            divider = {
            }
        ) {
            // Tabs follow list order, so the index passed to onSelectedItem is the position of
            // that title in items.
            items.forEachIndexed { index, item ->
                Tab(
                    selected = index == currentIndex,
                    onClick = {
                        onSelectedItem(index)
                    },
                    text = {
                        M3Text(text = item, style = TextStyle(fontWeight = FontWeight.ExtraBold))
                    }
                )
            }
        }
    }
}

@Preview
@Composable
fun DefaultPreviewLight() {
    MaterialTheme(colors = team1SportsColors()) {
    }
}

/**
 * Default height for the SegmentedControls container; the preview below sizes its Surface with it.
 */
val defaultSegmentedControlsHeight = 40.dp
val cornerRounding = 4.dp
@OptIn(ExperimentalStdlibApi::class)
@Composable
fun SegmentedControls(
    modifier: Modifier = Modifier,
    currentlySelectedSectionIndex: Long,
    segmentTitles: ArrayList<String>,
    onSelectSectionIndex: (Long) -> Unit = {}
) {
    BoxWithConstraints(
        modifier = modifier
            .clip(RoundedCornerShape(cornerRounding))
            .background(MaterialTheme.colors.surface),
        contentAlignment = Alignment.Center
    ) {
        // Segments share 98 percent of the available width. With maxWidth 400dp and five titles,
        // each box is 1/5 × 392dp = 78.4dp wide, and SpaceEvenly spreads the remaining 8dp as
        // gaps.
        val contentWidth = maxWidth.times(.98f)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Focus uses a larger lighten amount than selection, so a focused segment stands out
            // from the selected one.
            val colorFocused = MaterialTheme.colors.surface.lighten(.5f)

            val colorSelected = MaterialTheme.colors.surface.lighten(.3f)

            segmentTitles.forEach {
                // Each title gets its own remembered interaction source. focusable and
                // collectIsFocusedAsState share it, so the tint follows the same focus that the
                // box receives.
                with(
                    remember{ MutableInteractionSource()}
                ) {
                    val isFocused = this.collectIsFocusedAsState()
                    // indexOf returns the first match, so duplicate titles all get the first one's
                    // index. With titles A, B, A, tapping the third segment reports 0, and it
                    // highlights together with the first.
                    val segmentIndex = segmentTitles.indexOf(it).toLong()
                    val isSelected = segmentIndex == currentlySelectedSectionIndex
                    // Focus wins over selection; unselected, unfocused segments stay transparent
                    val color = remember(isSelected, isFocused.value) {
                        // remember is keyed on selection and focus, so the derived color is
                        // rebuilt whenever either of them changes.
                        derivedStateOf {
                            if (isSelected) {
                                if (isFocused.value)
                                    colorFocused else colorSelected
                            } else if (isFocused.value) colorFocused else Color.Transparent
                        }
                    }
                    // Fades from the previous color to the new target instead of jumping when
                    // selection or focus changes.
                    val endColor by animateColorAsState(color.value)

                    // Clipping comes first, so the click ripple and the background stay inside the
                    // rounded corners. Each box takes 80 percent of the row's height.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(cornerRounding))
                            .focusable(true, this@with)
                            .clickable(
                                onClick = {
                                    onSelectSectionIndex(segmentIndex)
                                })
                            .background(endColor)
                            .fillMaxHeight(.8f)
                            .width(1f / segmentTitles.size * contentWidth),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = it,
                            textAlign = TextAlign.Center,
                            style = segmentTitleStyle()
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders the same control in light and night modes, with the second of five titles selected.
 */
@Preview(showSystemUi = false)
@Preview(showSystemUi = false, uiMode = Configuration.UI_MODE_NIGHT_YES)

@Composable
fun SegmentedControlsPreview() {
    ProvideWindowInsets {
        val textTitles = arrayListOf(
            "KeyPoints",
            "Topographics",
            "Keywords",
            "People",
            "Entities"
        )
        // copy's first argument is alpha, so the surface shows the theme's surface color at 80
        // percent opacity.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(defaultSegmentedControlsHeight),
            elevation = 4.dp,
            contentColor = Color.Transparent,
            color = MaterialTheme.colors.surface.copy(.8f)
        ) {
            // The callback is a no-op, so tapping in the preview leaves segment 1 highlighted.
            SegmentedControls(
                currentlySelectedSectionIndex = 1,
                segmentTitles = textTitles,
                onSelectSectionIndex = {},
            )
        }
    }
}
