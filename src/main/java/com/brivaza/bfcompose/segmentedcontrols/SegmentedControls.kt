package com.brivaza.bfcompose.segmentedcontrols

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brivaza.bfcompose.working.team1SportsColors
import com.brivaza.bfcompose.working.team1SportsDarkBlack
import com.brivaza.bfcompose.working.team1SportsDarkBlue

/**
 * Stateless: a tap only reports its index through onSelectedItem, and the highlight moves only
 * when the caller passes a new currentIndex. currentIndex must be a valid index into items,
 * because the indicator reads tabPositions[currentIndex].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
@Preview
fun SegmentControlV3(items: List<String>, currentIndex: Int, onSelectedItem: (segmentIndex: Int) -> Unit){

    MaterialTheme(colors = team1SportsColors()) {
        // Spacing kept around the whole row.
        val segmentInset = 4.dp

        // RoundedCornerShape(50) rounds each corner by 50 percent of the shorter side, so the
        // selected outline is pill-shaped.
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
            // One tab per item, in list order. The position in the list is the index sent to
            // onSelectedItem.
            items.forEachIndexed { index, item ->
                Tab(
                    selected = index == currentIndex,
                    onClick = {
                        onSelectedItem(index)
                    },
                    text = {
                        Text(text = item, style = TextStyle(fontWeight = FontWeight.ExtraBold))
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
