package com.brivaza.bfcompose.working.cells.broadcastcell

// Default click handler that does nothing.
internal object BroadcastCellOTTNoOp : () -> Unit {
    /**
     * One shared instance, so every default use passes the identical function value.
     */
    override fun invoke() {}
}
