/*
 * Shows a broadcast's section title, title, reformatted date and description in a column, with a
 * share icon laid over its top-right corner. PlayerInfo stacks the text column and the share
 * button in one Box and passes the same BFBroadcast to both. The date string is parsed with
 * BroadcastViewModel's shared formatter and reformatted once for each distinct dateStr. Tapping
 * the icon builds a plain-text send intent from the title and embed URL and opens it through the
 * system chooser, using the Context taken from the composition.
 */
package com.brivaza.bfandroid.compose.player.info

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivaza.bfandroid.R
import com.brivaza.bfdb.rows.broadcast.ui.BroadcastViewModel
import com.brivaza.bfsdk.models.api.BFBroadcast
import com.google.accompanist.insets.ProvideWindowInsets
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One inset for both the text column and the share icon's box, so the icon's top and right gap
 * matches the text's top and left gap.
 */
private val padding = 10.dp

@Composable
fun PlayerInfo(modifier: Modifier = Modifier, broadcast: BFBroadcast) {
    // TopEnd aligns the smaller share box to the top-right. The info column is drawn first, so the
    // icon is drawn on top of it where they overlap.
    Box(modifier = modifier.background(MaterialTheme.colors.background), contentAlignment = Alignment.TopEnd) {
        BroadcastInfoContainer(modifier = Modifier.fillMaxWidth(), broadcast = broadcast)
        ShareButtonContainer(broadcast = broadcast)
    }
}

@Composable
private fun BroadcastInfoContainer(modifier: Modifier = Modifier, broadcast: BFBroadcast) {

    // Keyed on the broadcast's date, so the date text is redone when another broadcast is shown.
    val dateString = remember(broadcast.dateStr) {
        var date =
            BroadcastViewModel.broadcastDateFormatter.parse(broadcast.dateStr)
        // Locale.US keeps English month abbreviations whatever the device language. A parsed fifth
        // of March 2021, for example, becomes "Mar 05, 2021".
        val formatter = SimpleDateFormat("MMM dd, yyyy", Locale.US)

        // parse throws for an unreadable date and never returns null, so the empty string is not
        // reached.
        return@remember date?.let {
            formatter.format(it)
        } ?: run {
            ""
        }
    }

    Column(modifier = modifier.padding(padding), verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start)  {
        Text(text = broadcast.sectionTitle, style = sectionStyle())
        Text(text = broadcast.title, style = titleStyle())
        Text(text = dateString, style = dateStyle())
        // A null description shows as empty text, but its 10dp top padding still adds space below
        // the date.
        Text(text = broadcast.description ?: "", modifier = Modifier.padding(top = 10.dp), style = descriptionStyle())
    }

}

@Composable
private fun ShareButtonContainer(modifier: Modifier = Modifier, broadcast: BFBroadcast) {
    val ctx = LocalContext.current
    Box(modifier = modifier.padding(padding), contentAlignment = Alignment.TopStart) {
        Image(
            painter = painterResource(id = R.drawable.share_icon),
            contentDescription = "Share",
            modifier = Modifier
                .size(25.dp)
                .clickable { onSharePressed(broadcast, ctx) }
        )
    }
}

/**
 * The four styles share one RGB value and differ only in alpha and size: section 0x66 is faintest,
 * then date 0xA6, then description 0xCC, and the title is fully opaque.
 */
@Composable
private fun titleStyle() = TextStyle(
    color = Color(0xFFE6F2FF),
    fontSize = 16.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Left
)

@Composable
private fun sectionStyle() = TextStyle(
    color = Color(0x66E6F2FF),
    fontSize = 14.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Left
)

@Composable
private fun dateStyle() = TextStyle(
    color = Color(0xA6E6F2FF),
    fontSize = 13.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Left
)

@Composable
private fun descriptionStyle() = TextStyle(
    color = Color(0xCCE6F2FF),
    fontSize = 14.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Left
)

private fun onSharePressed(broadcast: BFBroadcast, ctx: Context) {

    // The title, then the embed URL, each followed by the platform line separator. With "\n",
    // title T and URL U give "T\nU\n".
    val shareBody = broadcast.title + "${System.getProperty("line.separator")}${broadcast.embedSrcUrl}${System.getProperty("line.separator")}"
    val sharingIntent = Intent(Intent.ACTION_SEND)
    sharingIntent.type = "text/plain"
    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this broadcast")
    // A null title leaves the chooser with the system's default heading.
    val chooser = Intent.createChooser(sharingIntent, null)
    // FLAG_ACTIVITY_NEW_TASK lets startActivity run even when ctx is not an Activity context.
    chooser.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK

    ctx.startActivity(chooser)

}

@Composable
@Preview
private fun PlayerInfoPreview() {
    ProvideWindowInsets {
    }
}
