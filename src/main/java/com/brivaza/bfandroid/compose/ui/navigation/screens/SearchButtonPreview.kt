/*
 * Renders a design-time preview of SearchButton in two variants, stacked in a Column with 10dp
 * spacing and styled by the team1SportsColors palette through MaterialTheme.
 */
package com.brivaza.bfandroid.compose.ui.navigation.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brivaza.bfcompose.working.team1SportsColors

@Preview(showBackground = true, backgroundColor = 0xffffffff)
@Composable
fun SearchButtonPreview() {
    MaterialTheme(
        colors = team1SportsColors(),
        content = {
            val modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Both buttons share one modifier, full width and 40dp tall; the two calls differ
                // only in the last argument, null here and an empty lambda below, so both forms
                // show side by side.
                SearchButton(modifier, "All Sections", {}, null)
                SearchButton(modifier, "After April", {}, {})
            }
        }
    )
}
