/*
 * Builds BFVersion values either by parsing a dotted name or by slicing a version code into its
 * fields with integer division and remainder.
 */
package com.brivaza.bfsdk

/**
 * Converts between version codes, version names and [BFVersion].
 *
 * A version code holds the version as major * 100000000 + minor * 1000000 + patch * 1000 + build
 * (minor below 100, patch and build below 1000): 310401003 is major 3, minor 10, patch 401, build 3,
 * whose name is "3.10.401.3".
 */
object BFVersionFactory {
    /**
     * The version named [name] ("major.minor.patch.build"; trailing parts may be left out and count
     * as 0), or null when it is not such a name.
     */
    fun createBFVersion(name: String): BFVersion? {
        val parts = name.trim().split(".")
        // Five or more parts are rejected, while one to four are accepted, so "3.10" becomes
        // 3.10.0.0.
        if (parts.size > 4) return null
        // The return inside the inline map exits createBFVersion. An empty, non-numeric or
        // negative part, as in "3..1" or "", gives null.
        val numbers = parts.map { it.toIntOrNull()?.takeIf { number -> number >= 0 } ?: return null }
        return BFVersion(
            numbers[0],
            numbers.getOrElse(1) { 0 },
            numbers.getOrElse(2) { 0 },
            numbers.getOrElse(3) { 0 },
        )
    }

    /**
     * The version of [versionCode].
     */
    fun createBFVersion(versionCode: Int): BFVersion = BFVersion(
        versionCode / 100000000,
        versionCode / 1000000 % 100,
        versionCode / 1000 % 1000,
        versionCode % 1000,
    )

    /**
     * The version name of [versionCode], e.g. "3.10.401.3" for 310401003.
     */
    fun convertVersionCodeToName(versionCode: Int): String = createBFVersion(versionCode).toString()
}
