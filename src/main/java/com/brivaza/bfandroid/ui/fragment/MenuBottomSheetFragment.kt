/*
 * Shows a bottom sheet dialog whose body is a Compose column with one clickable row per item of a
 * player options view model. onCreateView inflates the view binding, paints its root black and
 * hosts the Compose content, which reads the row count and titles from the view model.
 * onCreateDialog passes the dialog built by the superclass through a caller-supplied callback, and
 * onDismiss forwards dismissal to another callback.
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.brivaza.bfandroid.databinding.FragmentTeam1sportsBottomSheetBinding
import com.brivaza.bfcompose.list.ListRow
import com.brivaza.bfcompose.working.team1SportsColors
import com.brivaza.bfsdk.player.bottomsheets.PlayerOptionsBottomSheetViewModel
import com.brivaza.bfsdk.player.bottomsheets.PlayerOptionsBottomSheetViewModelImpl
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Both callbacks are vars, so a caller can swap them after construction. The defaults do nothing
 * and return the dialog unchanged.
 */
class MenuBottomSheetFragment(
    var onDismiss: () -> Unit = {},
    var onConfigureDialog: (dialog: Dialog) -> Dialog = { it }
) : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "ModalBottomSheet"
    }

    // This is assigned only in onCreateView. Reading it earlier throws, because it is lateinit.
    lateinit var binding: FragmentTeam1sportsBottomSheetBinding
        private set

    var viewModel: PlayerOptionsBottomSheetViewModel = PlayerOptionsBottomSheetViewModelImpl()
        set(value) {
            field = value
            refresh()
        }

    // This inset is applied to the start, top and end of the column. The bottom inset is fixed at
    // zero.
    val padding: Dp = 10.dp

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTeam1sportsBottomSheetBinding.inflate(inflater)
        binding.root.setBackgroundColor(Color.BLACK)
        binding.composeContainer.setContent {
            MaterialTheme(colors = team1SportsColors()) {
                Column(
                    modifier = Modifier
                        .padding(padding, padding, padding, 0.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(MaterialTheme.colors.primary),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // With itemCount 3, rows are built for indices 0, 1 and 2. With itemCount 0,
                    // only the empty rounded column is drawn.
                    for (i in 0 until viewModel.itemCount) {
                        ListRow(
                            modifier = Modifier
                                .height(50.dp),
                            title = viewModel.getTitle(i),
                            // The action is looked up on click so it follows the current view model
                            action = { viewModel.getAction(i).invoke() },
                            isCenterAligned = true
                        )
                    }
                }
            }
        }
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The superclass handling runs first, then the caller's callback.
        onDismiss.invoke()
    }

    fun refresh() {
        lifecycleScope.launchWhenResumed {
        }
    }

    // Whatever the callback returns becomes the fragment's dialog, so the callback may adjust the
    // superclass dialog or replace it.
    override fun onCreateDialog(savedInstanceState: Bundle?) = super.onCreateDialog(savedInstanceState).let { dialog ->
        onConfigureDialog.invoke(dialog)
    }
}
