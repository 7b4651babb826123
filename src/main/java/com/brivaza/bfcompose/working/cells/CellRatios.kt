package com.brivaza.bfcompose.working.cells

/**
 * Width over height of an OTT cell: 332 px wide by 355 px high, the size BroadcastCellOTT's
 * preview gives it.
 */
val ottCellRatio = 332f / 355f
