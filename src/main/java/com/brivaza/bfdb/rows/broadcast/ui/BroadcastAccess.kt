/*
 * Decides what a click on a broadcast leads to. An upcoming broadcast is reported with a readable
 * start date. A login-only broadcast is checked against the cached logged-in user of the domain.
 * Everything else is ready to play.
 */
package com.brivaza.bfdb.rows.broadcast.ui

import android.content.Context

import com.brivaza.bfsdk.BFCache
import com.brivaza.bfsdk.access.BroadcastAccessError
import com.brivaza.bfsdk.models.api.BFBroadcast
import com.brivaza.bfsdk.models.general.BFBroadcastEnums
import com.brivaza.bfsdk.service.BFPlayerServiceConnection

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The state that a click on [broadcast] of [domain] leads to: FutureBroadcast for an upcoming
 * broadcast, BroadcastAccessError for one that requires login while no user of [domain] is logged
 * in, else ReadyToPlay.
 */
internal suspend fun checkBroadcastAccess(
    broadcast: BFBroadcast,
    context: Context,
    domain: String,
    serviceConnection: BFPlayerServiceConnection,
): BroadcastViewModel.State {
    // Checked first, so an upcoming broadcast gives FutureBroadcast even when it also requires
    // login.
    if (broadcast.status == BFBroadcastEnums.Status.Upcoming) {
        // Any parse or format failure, including a null parse result, falls back to the raw
        // dateStr.
        val startDate = runCatching {
            BroadcastViewModel.readableBroadcastFormatter.format(
                BroadcastViewModel.broadcastDateFormatter.parse(broadcast.dateStr)!!
            )
        }.getOrDefault(broadcast.dateStr)
        return BroadcastViewModel.State.BroadcastAccessErrorState.FutureBroadcast(startDate, broadcast.isPayPerView)
    }
    if (broadcast.requireLogin == BFBroadcast.BFRequireLogin.Login) {
        // The cache read runs on the IO dispatcher, off the caller's thread.
        val user = withContext(Dispatchers.IO) { BFCache.fetchLoggedInAppAuthTokenUser(context, domain) }
        if (user == null) {
            return BroadcastViewModel.State.BroadcastAccessErrorState.BroadcastAccessError(
                BroadcastAccessError("Log in to watch this broadcast."),
                broadcast
            )
        }
    }
    return BroadcastViewModel.State.ReadyToPlay(broadcast, serviceConnection)
}
