/*
 * Tells Amazon devices apart by an exact, case-sensitive match on the manufacturer the system
 * reports.
 */
package com.brivaza.bfsdk

import android.os.Build

/**
 * Device checks for Amazon (Fire OS) devices, which lack some Google features.
 */
object AmazonQuirks {
    fun isAmazonDevice(): Boolean = Build.MANUFACTURER == "Amazon"
}
