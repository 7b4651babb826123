/*
 * Gives a Player a small set of transport calls, with positions in milliseconds within the current
 * media item. The constructor is package-private, so only this package creates instances around a
 * player.
 */
package com.brivaza.bfsdk.player;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.Util;

/**
 * The transport controls of a BFPlayer's ExoPlayer.
 */
public class PlayerControls {
    private final Player player;

    PlayerControls(Player player) {
        this.player = player;
    }

    /**
     * Also prepares a stopped player and restarts an ended one.
     */
    public void play() {
        // Uses ExoPlayer's play-button handling rather than plain play().
        Util.handlePlayButtonAction(player);
    }

    public void pause() {
        player.pause();
    }

    /**
     * True while the player plays or is about to (buffering with playback requested).
     */
    public boolean isPlaying() {
        return !Util.shouldShowPlayButton(player);
    }

    public void seekTo(long position) {
        player.seekTo(position);
    }

    public void rewind() {
        // Steps back by the player's configured seek-back increment.
        player.seekBack();
    }

    public void fastForward() {
        // Steps forward by the player's configured seek-forward increment.
        player.seekForward();
    }

    public void seekToBeginning() {
        // Goes to the start of the current item, not of the playlist.
        player.seekTo(0);
    }

    /**
     * For a live stream the default position is the live edge.
     */
    public void seekToLive() {
        player.seekToDefaultPosition();
    }
}
