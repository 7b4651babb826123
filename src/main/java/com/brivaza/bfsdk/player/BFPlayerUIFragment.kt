/*
 * Draws the player's controls in Compose over a video, taking what to show from a
 * PlayerUIViewModel and live playback figures from an ExoPlayer Player. The host sets viewModel
 * and player on the fragment, and nothing is composed until both are non-null. While the controls
 * show, one coroutine samples position, duration, play state and liveness every half second, and a
 * second one hides the controls after four seconds. That timer restarts whenever visibility
 * changes or the host reports a handled press. A tap on the empty area toggles the controls.
 */
package com.brivaza.bfsdk.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Slider
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Cast
import androidx.compose.material.icons.filled.ClosedCaption
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.FullscreenExit
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PictureInPictureAlt
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import coil.compose.rememberImagePainter
import com.brivaza.bfsdk.player.ui.PlayerViewModelValueID
import com.brivaza.bfsdk.player.ui.UIElement
import com.brivaza.bfsdk.player.ui.viewmodel.PlayerUIViewModel
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.util.Util
import kotlinx.coroutines.delay

/**
 * The player's controls over the video, drawn from the UI view model's values. A press goes to the
 * view model by UIElement name, a seek by position; the controls hide a few seconds after they
 * show or after the host reports its last handled press.
 */
class BFPlayerUIFragment : Fragment() {
    /**
     * This is Compose state, so assigning it after the view exists recomposes the content. player
     * is a plain field: setting it alone does not recompose, and the content only picks it up on
     * the next composition, such as the one a viewModel change causes.
     */
    var viewModel: PlayerUIViewModel? by mutableStateOf(null)
    var player: Player? = null
    /**
     * Used only as a LaunchedEffect key. Each increment restarts the hide timer.
     */
    private var interactions by mutableStateOf(0)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                // Local copies let the null checks below smart-cast, which the delegated and
                // mutable properties themselves do not allow.
                val viewModel = viewModel
                val player = player
                if (viewModel != null && player != null) {
                    PlayerControlsOverlay(viewModel, player, interactions)
                }
            }
        }

    /**
     * The name is ignored, so every reported press counts the same. For example, a press 3.5 s
     * after the controls show keeps them up until 7.5 s.
     */
    fun onUIElementInteraction(name: String?) {
        interactions++
    }
}

/**
 * Time from the latest show or reported press until the controls hide.
 */
private const val HIDE_DELAY_MS = 4000L
/**
 * How often the shown position, duration and play state are refreshed.
 */
private const val POLL_INTERVAL_MS = 500L

@Composable
private fun PlayerControlsOverlay(viewModel: PlayerUIViewModel, player: Player, interactions: Int) {
    // Read through the view model's state map, so posting IsUIVisible recomposes this. A value
    // that was never posted counts as hidden.
    val isVisible = viewModel.isOn(PlayerViewModelValueID.IsUIVisible)
    var position by remember { mutableStateOf(0L) }
    var duration by remember { mutableStateOf(0L) }
    var isPlaying by remember { mutableStateOf(false) }
    var isLive by remember { mutableStateOf(false) }
    // The slider value while it is being dragged. Null means the slider follows the polled
    // position.
    var seekPosition by remember { mutableStateOf<Float?>(null) }

    // The player is read while the controls show.
    LaunchedEffect(isVisible) {
        // isVisible is this effect's key. When it turns false, the running loop is cancelled at
        // its delay and the new effect exits at once, so the sampled values freeze while the
        // controls are hidden.
        while (isVisible) {
            position = player.currentPosition
            // An unknown duration, which ExoPlayer reports as a negative C.TIME_UNSET, becomes 0,
            // and that hides the slider below.
            duration = player.duration.coerceAtLeast(0L)
            // The same test PlayerControls.isPlaying uses, so buffering with playback requested
            // still shows Pause.
            isPlaying = !Util.shouldShowPlayButton(player)
            isLive = player.isCurrentMediaItemLive
            delay(POLL_INTERVAL_MS)
        }
    }
    // Keyed on both values, so a change to either cancels the pending hide and starts a fresh 4000
    // ms wait. When the controls are hidden, nothing waits.
    LaunchedEffect(isVisible, interactions) {
        if (isVisible) {
            delay(HIDE_DELAY_MS)
            // Posting by ordinal matches how isOn reads it back, so the overlay recomposes hidden.
            viewModel.postValue(PlayerViewModelValueID.IsUIVisible.ordinal, false)
        }
    }

    Box(
        Modifier
            .fillMaxSize()
            .clickable(remember { MutableInteractionSource() }, null) {
                // Taps here never bump interactions. A tap that shows the controls starts the
                // timer through the isVisible key instead.
                viewModel.postValue(PlayerViewModelValueID.IsUIVisible.ordinal, !isVisible)
            }
    ) {
        val posterUrl = viewModel.posterUrl
        // The poster stays drawn even while the controls are hidden, and only when IsPosterVisible
        // is on and a URL exists.
        if (viewModel.isOn(PlayerViewModelValueID.IsPosterVisible) && posterUrl != null) {
            Image(rememberImagePainter(posterUrl), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        // When hidden, only the poster and the tap target remain.
        if (!isVisible) return@Box

        Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.4f))) {
            Row(Modifier.align(Alignment.TopStart).fillMaxWidth()) {
                if (viewModel.isOn(PlayerViewModelValueID.HasEscapeButton)) {
                    Control(Icons.Filled.ArrowBack, UIElement.Escape, viewModel)
                }
                Spacer(Modifier.weight(1f))
                Control(Icons.Filled.PictureInPictureAlt, UIElement.PictureInPicture, viewModel)
                if (viewModel.isOn(PlayerViewModelValueID.HasCasting)) {
                    Control(Icons.Filled.Cast, UIElement.Casting, viewModel)
                }
                if (viewModel.isOn(PlayerViewModelValueID.HasClosedCaptions)) {
                    Control(Icons.Filled.ClosedCaption, UIElement.ClosedCaptions, viewModel)
                }
                Control(Icons.Filled.MoreVert, UIElement.Options, viewModel)
            }
            Row(Modifier.align(Alignment.Center), verticalAlignment = Alignment.CenterVertically) {
                Control(Icons.Filled.SkipPrevious, UIElement.SeekPrevious, viewModel)
                Control(Icons.Filled.Replay10, UIElement.Rewind, viewModel)
                // Only the icon follows the sampled play state. The press always sends PlayPause,
                // and the view model decides what to do.
                Control(if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow, UIElement.PlayPause, viewModel)
                Control(Icons.Filled.Forward10, UIElement.Forward, viewModel)
            }
            Row(Modifier.align(Alignment.BottomStart).fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                if (duration > 0) {
                    // While a drag is in progress, the slider shows seekPosition so the thumb does
                    // not snap back at each poll. The seek is sent once, on release, truncated to
                    // whole milliseconds (12345.7f becomes 12345), and clearing seekPosition
                    // returns the slider to the polled position.
                    Slider(
                        value = seekPosition ?: position.toFloat(),
                        onValueChange = { seekPosition = it },
                        modifier = Modifier.weight(1f),
                        valueRange = 0f..duration.toFloat(),
                        onValueChangeFinished = {
                            seekPosition?.let { viewModel.onSeek(it.toLong()) }
                            seekPosition = null
                        },
                    )
                } else {
                    Spacer(Modifier.weight(1f))
                }
                // Shown only when the last sample found a live media item.
                if (isLive) {
                    Control(Icons.Filled.LiveTv, UIElement.Live, viewModel)
                }
                val isInFullScreen = viewModel.isOn(PlayerViewModelValueID.IsInFullScreen)
                Control(if (isInFullScreen) Icons.Filled.FullscreenExit else Icons.Filled.Fullscreen, UIElement.FullScreen, viewModel)
            }
        }
    }
}

@Composable
private fun Control(icon: ImageVector, element: UIElement, viewModel: PlayerUIViewModel) {
    // The element's name serves both as the value sent to the view model and as the accessibility
    // description.
    IconButton(onClick = { viewModel.onUiElement(element.name) }) {
        Icon(icon, contentDescription = element.name, tint = Color.White)
    }
}
