/*
 * Draws the bottom navigation as an evenly spaced row of tappable icon-and-label columns. It reads
 * the current section from BottomBarController and talks back only through that controller: a tap
 * may first ask for the root, then selects the section. The bar keeps no state of its own, so what
 * is highlighted always follows the controller.
 */
package com.brivaza.bfandroid.compose.ui.bottombar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivaza.bfandroid.compose.ui.dock.BottomBarController
import com.brivaza.bfandroid.compose.ui.navigation.BottomBarSection

/**
 * One item per section, in the given order, each with its icon and title. The current section is
 * drawn in the selected colour.
 *
 * Selecting another section first returns to the root, where that section is shown; selecting
 * Home while on Home returns to the root as well (BottomBarController.select).
 */
@Composable
fun BottomBar(
    modifier: Modifier,
    sections: List<BottomBarSection>,
    bottomBarController: BottomBarController,
    colors: BottomBarColors = defaultBottomBarColors,
) {
    // This is read once per composition, to choose each item's tint. The click handler reads the
    // value again, so it compares against the section current at tap time rather than at draw
    // time.
    val currentSection = bottomBarController.currentBottomBarSection.value
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(colors.backgroundColor()),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        sections.forEach { section ->
            val tint = if (section == currentSection) colors.selectedColor() else colors.unSelectedColor()
            // weight(1f) gives every section an equal share of the width whatever its title
            // length. maxLines = 1 keeps a long title from making one item taller than the rest.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clickable(role = Role.Tab) {
                        // The order matters: the return to the root is requested before select, so
                        // the new section is chosen after the pop. Example: on Home, tapping Sites
                        // pops and then selects Sites; tapping Home skips this branch and leaves
                        // the rest to select.
                        if (section != bottomBarController.currentBottomBarSection.value) {
                            bottomBarController.onNavigateToRoot()
                        }
                        bottomBarController.select(section)
                    },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // sizeModifier scales the drawing only, so every item keeps the same layout.
                Icon(
                    painter = painterResource(id = section.iconRes),
                    contentDescription = null,
                    tint = tint,
                    modifier = Modifier
                        .size(22.dp)
                        .scale(section.sizeModifier)
                )
                Text(
                    text = section.title,
                    color = tint,
                    fontSize = 11.sp,
                    maxLines = 1
                )
            }
        }
    }
}
