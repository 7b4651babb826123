/*
 * Shows only a throbber, aligned to the top-start corner of the caller-sized Box, and offers no
 * button or other action in this state.
 */
package com.brivaza.bfandroid.compose.ui.settings.login.states

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.brivaza.bfcompose.util.SizeAdjustableThrobber

@Composable
fun ProcessingState(modifier: Modifier = Modifier) {
    Box (modifier = modifier, contentAlignment = Alignment.TopStart) {
        SizeAdjustableThrobber()
    }
}
