/*
 * Builds the root screen's fixed header: a navigation and search row, with a bottom-aligned column
 * holding the logo, a spacer and a two-segment control. The search callback is wrapped so that it
 * always reports searchAppConfigId. The segment selection lives in a
 * SegmentedControlsViewModelImpl built from savedStateHandle. This composable only collects that
 * selection and sends taps back through select, so the view model owns the selected index.
 */
package com.brivaza.bfandroid.compose.ui.topappbar

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.brivaza.bfandroid.R
import com.brivaza.bfcompose.segmentedcontrols.SegmentedControls
import com.brivaza.bfcompose.segmentedcontrols.SegmentedControlsViewModelImpl
import com.brivaza.bfcompose.segmentedcontrols.defaultSegmentedControlsHeight
import com.google.accompanist.insets.ProvideWindowInsets

val topBarRootAppHeight = 140.dp

/**
 * Does not have scrolling behavior. Displays the logo above the segmented controls.
 */
@Composable
fun TopAppBarRootApp(
    modifier: Modifier = Modifier,
    onSearchPressed: (String?) -> Unit = {},
    searchAppConfigId: String?,
    savedStateHandle: SavedStateHandle
) {
    // The background fills the whole header, behind both the search row and the logo column.
    BoxWithConstraints(
        modifier = modifier
            .background(MaterialTheme.colors.background)
    ) {
        Box {
            // Whatever string the search row passes is dropped, and the wrapper calls
            // onSearchPressed with searchAppConfigId instead. Because remember keys on both
            // inputs, the row gets the same lambda instance until one of them changes.
            TopAppBarNavigationSearch(
                modifier = Modifier.height(topBarNavigationHeight),
                title = "",
                false,
                onSearchPressed = remember(onSearchPressed, searchAppConfigId) {
                    { _: String? -> onSearchPressed(searchAppConfigId) }
                },
                searchAppConfigId = searchAppConfigId
            )
        }
        // Drawn over the search Box in the same parent. Bottom arrangement keeps the logo and
        // controls at the lower edge, beneath the navigation row.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Treats the Int as pixels and converts it to dp, so the result depends on screen
            // density: at density 3, 30 px becomes 10 dp, doubled to 20 dp.
            val logoBottomSpacing = with(LocalDensity.current) { 30.toDp() * 2f }
            // Same conversion as the bottom spacing: at density 2, 10 px is 5 dp, doubled to 10
            // dp.
            val logoTopPadding = with(LocalDensity.current) { 10.toDp() * 2f }
            // The padding comes before the height fraction, so the image takes half of what is
            // left. In a 140 dp column with 10 dp padding it is (140 − 10) × 0.5 = 65 dp tall. As
            // the first child, it is measured against the column's full height.
            Image(
                painterResource(id = R.drawable.powered_by_hudl_light),
                contentDescription = "Header",
                modifier = Modifier
                    .padding(top = logoTopPadding)
                    .fillMaxHeight(0.5f)
            )
            // Bottom arrangement pushes logo, spacer and controls down as one group, so any
            // leftover height sits above the logo.
            Spacer(modifier = Modifier.height(logoBottomSpacing))
            // The ViewModel is scoped to the nearest ViewModelStoreOwner, and the factory runs
            // only on first creation. Later changes to the titles or the handle do not reach an
            // existing instance.
            val segmentedControlsViewModel: SegmentedControlsViewModelImpl = viewModel(
                factory = SegmentedControlsViewModelImpl.Factory(
                    arrayListOf("College", "High School"),
                    savedStateHandle
                )
            )
            // Shows index 0 ("College") until the flow emits.
            val currentSelection by segmentedControlsViewModel.currentSelection.collectAsState(0L)

            // The controls span 95% of the width and are centred by the column's alignment. They
            // show the view model's value, not the tap itself, so a tap appears only once the
            // selection flow emits the new index.
            SegmentedControls(
                modifier = Modifier
                    .height(defaultSegmentedControlsHeight)
                    .fillMaxWidth(0.95f),
                currentlySelectedSectionIndex = currentSelection,
                segmentTitles = segmentedControlsViewModel.titles,
                onSelectSectionIndex = segmentedControlsViewModel::select
            )
        }
    }
}

@Preview
@Composable
fun PreviewTopBarRootApp() {
    // Supplies window insets and a background-coloured surface around the themed preview scaffold.
    ProvideWindowInsets {
        Surface(color = MaterialTheme.colors.background) {
            ComposableSingletonsTopAppBarRootAppKt.themedPreviewScaffold()
        }
    }
}
