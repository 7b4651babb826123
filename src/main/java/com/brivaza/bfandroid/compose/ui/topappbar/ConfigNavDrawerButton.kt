package com.brivaza.bfandroid.compose.ui.topappbar

import androidx.compose.runtime.Composable

/**
 * The default action of a navigation bar: the button of a drawer listing the app's configs. The app
 * has no such drawer (the root bar's segments switch between the root configs), so the slot stays
 * empty.
 */
@Composable
fun ConfigNavDrawerButton() {
}
