/*
 * Draws a clickable text button that can take focus, and changes its fill color by focus state.
 * ButtonCell creates one MutableInteractionSource and gives it both to the focusable modifier and
 * to the focus-state collector. As a result, each focus change recomposes the background. The
 * preview places four cells with longer and longer titles inside team1SportsColors.
 */
package com.brivaza.bfcompose.working.cells

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivaza.bfcompose.working.team1SportsColors

@Composable
fun ButtonCell(
    modifier: Modifier = Modifier,
    title: String,
    onClick: ()-> Unit
)
{
    //Primary color => color.secondary when cell has focus. => color.secondaryVariant when cell has no focus
    val interactionSource = remember { MutableInteractionSource() }
    // The focus events are turned into Compose state and read during composition, so gaining or
    // losing focus recomposes the Box with the other background color.
    val isFocused by interactionSource.collectIsFocusedAsState()

    // Modifier order matters here. Clip comes before clickable and background, so the ripple and
    // the fill both follow the 2 dp rounded corners. Padding comes last, so it insets only the
    // text inside the colored area.
    Box(
        modifier = modifier
            .focusable(true, interactionSource)
            .clip(RoundedCornerShape(2.dp))
            .clickable{ onClick.invoke()}
            .background(if (isFocused) MaterialTheme.colors.secondary else MaterialTheme.colors.secondaryVariant)
            .padding(5.dp)
        ,
        contentAlignment = Alignment.Center
        )
    {
        Text(
            style = stateButtonStyle(),
            text = title,
        )
    }
}

/**
 * This is composable because it reads MaterialTheme.colors, so the text color follows whatever
 * theme wraps the caller.
 */
@Composable
private fun stateButtonStyle() =
    TextStyle(
        color = MaterialTheme.colors.onSecondary,
        fontSize = 15.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.Default,
        textAlign = TextAlign.Center,
    )

@Preview()
@Composable
fun ButtonCellPreview()
{
    MaterialTheme (colors = team1SportsColors()){
        // No cell sets a width, so each one sizes to its title plus 5 dp on each side.
        Row (horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top){
            ButtonCell(
                title = "someCell",
                onClick = {}
            )

            ButtonCell(
                title = "someCelladf",
                onClick = {}
            )

            ButtonCell(
                title = "someCelladfasdadf",
                onClick = {}
            )

            ButtonCell(
                title = "asdfasdfasdfasdfasdfasdf",
                onClick = {}
            )
        }

    }
}
