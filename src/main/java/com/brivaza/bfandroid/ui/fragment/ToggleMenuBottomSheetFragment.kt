/*
 * Shows a bottom sheet whose Compose content has one toggleable row for each view model item,
 * built from that item's title, icon presence and action. The caller can adjust the dialog through
 * onConfigureDialog when it is created, and is told of dismissal through onDismiss.
 */
package com.brivaza.bfandroid.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.brivaza.bfandroid.databinding.FragmentTeam1sportsBottomSheetBinding
import com.brivaza.bfcompose.list.ToggleableListRow
import com.brivaza.bfcompose.working.team1SportsColors
import com.brivaza.bfsdk.player.bottomsheets.PlayerOptionsBottomSheetViewModel
import com.brivaza.bfsdk.player.bottomsheets.PlayerOptionsBottomSheetViewModelImpl
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Both callbacks have defaults: a no-op, and a configurator that returns the dialog unchanged.
 * This lets the sheet be built with no arguments.
 */
class ToggleMenuBottomSheetFragment(
    var onDismiss:()->Unit = {},
    var onConfigureDialog:(Dialog)->Dialog = { it }
) : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "ModalBottomSheet"
    }
    // Assigned only in onCreateView, so reading it before the view exists throws.
    lateinit var binding: FragmentTeam1sportsBottomSheetBinding
        private set
    val padding = 10.dp

    var viewModel: PlayerOptionsBottomSheetViewModel = PlayerOptionsBottomSheetViewModelImpl()
        set(value) {
            field = value
            this.refresh()
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTeam1sportsBottomSheetBinding.inflate(inflater)

        binding.root.setBackgroundColor(Color.BLACK)
        binding.composeContainer.setContent { MaterialTheme(colors = team1SportsColors()) {
            // Only start, top and end are padded. Clipping comes before background so the colour
            // is drawn with rounded corners.
            Column(Modifier.padding(start = padding, top = padding, end = padding).clip(RoundedCornerShape(10.dp)).background(MaterialTheme.colors.primary),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Rows use indices 0 to itemCount minus 1. For example, itemCount 3 gives rows 0,
                // 1 and 2, and itemCount 0 leaves the column empty.
                for (i in 0 until viewModel.itemCount) {
                    // Only whether an icon exists is passed on, not the icon itself.
                    var hasIcon = (viewModel.getIcon(i)) != null
                    // The action is looked up by index at tap time, not when the row is composed.
                    ToggleableListRow(
                        Modifier.height(40.dp),
                        viewModel.getTitle(i),
                        { viewModel.getAction(i)() }, hasIcon
                    )
                }

    }
   } }
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // With no argument this call resolves to the constructor lambda, not the overriding
        // method. It runs after the superclass's dismissal handling.
        onDismiss()
    }

    fun refresh() {
         lifecycleScope.launchWhenResumed { }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog = super.onCreateDialog(savedInstanceState)
        // Whatever the callback returns becomes the sheet's dialog.
        return onConfigureDialog(dialog)
    }
}
