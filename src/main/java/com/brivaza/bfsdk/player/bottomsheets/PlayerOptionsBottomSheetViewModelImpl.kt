/*
 * Builds the player's options menu, keeping a row only for each callback supplied, in the order
 * video quality, playback speed, closed captions, picture-in-picture, then play in background.
 * With only speed and picture-in-picture supplied, row 0 is "Playback Speed" and row 1 is
 * "Picture-in-Picture". No row ever shows an icon.
 */
package com.brivaza.bfsdk.player.bottomsheets

/**
 * The player's options menu: one row for each option whose callback is given, in a fixed order.
 */
class PlayerOptionsBottomSheetViewModelImpl(
    onVideoQualityPressed: (() -> Unit)? = null,
    onPlaybackSpeedPressed: (() -> Unit)? = null,
    onClosedCaptionsPressed: (() -> Unit)? = null,
    onPictureInPicturePressed: (() -> Unit)? = null,
    onPlayInBackgroundPressed: (() -> Unit)? = null,
) : PlayerOptionsBottomSheetViewModel {
    /**
     * listOfNotNull drops the rows whose callback is null, so indexes stay contiguous.
     */
    private val options: List<Pair<String, () -> Unit>> = listOfNotNull(
        onVideoQualityPressed?.let { "Video Quality" to it },
        onPlaybackSpeedPressed?.let { "Playback Speed" to it },
        onClosedCaptionsPressed?.let { "Closed Captions" to it },
        onPictureInPicturePressed?.let { "Picture-in-Picture" to it },
        onPlayInBackgroundPressed?.let { "Play in Background" to it },
    )

    override val itemCount: Int
        get() = options.size

    override fun getTitle(index: Int): String = options[index].first

    /**
     * Hands back the caller's callback unchanged. Unlike the other sheets, nothing dismisses here.
     */
    override fun getAction(index: Int): () -> Unit = options[index].second

    override fun getIcon(index: Int): Any? = null
}
