/*
 * Represents a four-part version, ordered by comparing major, then minor, patch and build as
 * numbers.
 */
package com.brivaza.bfsdk

/**
 * An app version major.minor.patch with a build number, ordered by those four numbers in turn.
 */
data class BFVersion(
    val major: Int,
    val minor: Int,
    val patch: Int,
    val build: Int = 0,
) : Comparable<BFVersion> {
    override fun compareTo(other: BFVersion): Int =
        compareValuesBy(this, other, { it.major }, { it.minor }, { it.patch }, { it.build })

    /**
     * The version name, "major.minor.patch.build", e.g. "3.10.401.3".
     */
    override fun toString(): String = "$major.$minor.$patch.$build"
}
