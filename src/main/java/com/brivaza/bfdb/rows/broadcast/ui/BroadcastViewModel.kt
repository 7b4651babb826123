/*
 * Declares the contract for a view model that supplies broadcast row items and handles broadcast
 * clicks. Callers feed it search parameters or ask it to refresh, and a click's outcome is
 * published through the observable state, whose sealed cases cover idle, an access check in
 * progress, readiness to play, and access failures.
 */
package com.brivaza.bfdb.rows.broadcast.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.brivaza.bfdb.rows.RowItemProvider
import com.brivaza.bfsdk.models.api.BFBroadcast
import com.brivaza.bfsdk.models.appconfig.BFBroadcastSearch
import com.brivaza.bfsdk.service.BFPlayerServiceConnection

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The broadcast viewmodel generates a list of broadcasts as model row items and handles broadcast actions like
 * clicks on broadcast item.
 */
abstract class BroadcastViewModel: RowItemProvider<BFBroadcast>() {

	companion object {
		/**
		 * Shared by every instance through the companion; SimpleDateFormat is not thread-safe, so
		 * concurrent use needs care.
		 */
		val broadcastDateFormatter = SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss", Locale.US).also { fmt ->
			fmt.timeZone = TimeZone.getTimeZone("UTC")
		}
		/**
		 * No time zone is set, so output follows the device's default zone, unlike the UTC
		 * formatter above.
		 */
		val readableBroadcastFormatter = SimpleDateFormat("EEE MMM dd, yyyy hh:mm aa", Locale.US)

	}

	abstract fun showBroadcastsFrom(params: BFBroadcastSearch): Boolean
	abstract fun refresh()

	sealed class State {
		object Idle: State()
		// see onBroadcastClicked below
		data class CheckingAccess(val forBroadcast: BFBroadcast, val serviceConnection: BFPlayerServiceConnection): State()
		// Grouping the failures lets UI code handle every access error case in one branch.
		sealed class BroadcastAccessErrorState: State() {
			data class FutureBroadcast(val startDate: String, val requiresPurchase: Boolean): BroadcastAccessErrorState()
			data class BroadcastAccessError(val error: com.brivaza.bfsdk.access.BroadcastAccessError, val broadcast: BFBroadcast): BroadcastAccessErrorState()
			/**
			 * Same as BroadcastAccessError, plus the scheduleId.
			 */
			data class VSSBroadcastAccessError(val error: com.brivaza.bfsdk.access.BroadcastAccessError, val broadcast: BFBroadcast, val scheduleId: Long): BroadcastAccessErrorState()
		}
		data class ReadyToPlay(val broadcast: BFBroadcast, val serviceConnection: BFPlayerServiceConnection): State()
	}

	abstract fun onBroadcastClicked(broadcast: BFBroadcast, context: Context)

	abstract val state: MutableState<State>

	abstract val lastBroadcastSelected: BFBroadcast
}
