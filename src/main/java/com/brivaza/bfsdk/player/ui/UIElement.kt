/*
 * Lists the player UI's controls. The controls send their name as a plain string, so renaming an
 * entry changes the value the view model receives.
 */
package com.brivaza.bfsdk.player.ui

/**
 * The player UI's controls; a press is reported by the element's name.
 */
enum class UIElement {
    ClosedCaptions,
    Options,
    FullScreen,
    Casting,
    PlayPause,
    Play,
    Pause,
    Rewind,
    Forward,
    PictureInPicture,
    SeekPrevious,
    Live,
    Escape
}
