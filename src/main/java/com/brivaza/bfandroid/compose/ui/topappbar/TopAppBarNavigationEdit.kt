/*
 * Reuses TopAppBarNavigation with an edit icon button placed in its custom back button slot;
 * pressing the button calls onEditPressed, which does nothing by default.
 */
package com.brivaza.bfandroid.compose.ui.topappbar

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun TopAppBarNavigationEdit(
	modifier: Modifier = Modifier,
	title: String,
	showBackButton : Boolean,
	onEditPressed: () -> Unit = {}
) {
	TopAppBarNavigation(
		modifier = modifier,
		title = title,
		showBackButton = showBackButton,
		customBackButton = {
			IconButton(
				onClick = {
					onEditPressed()
				}
			) {
				ComposableSingletonsTopAppBarNavigationEditKt.editIcon()
			}
		}
	)
}
