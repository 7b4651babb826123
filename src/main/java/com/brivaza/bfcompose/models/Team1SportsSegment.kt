/*
 * Maps the three segments to and from Long indices, and gives each one a fixed reverse-domain
 * string.
 */
package com.brivaza.bfcompose.models

enum class Team1SportsSegment {
    College,
    HighSchool,
    Profile;

    fun toLong(): Long {
        return when (this) {
            College -> 0
            HighSchool -> 1
            Profile -> 2
        }
    }
    companion object {
        /**
         * Any index other than 0, 1 or 2 falls back to College, so from(5) returns College, and
         * calling toLong on that result gives 0.
         */
        fun from(index: Long): Team1SportsSegment {
            return when (index) {
                0L -> College
                1L -> HighSchool
                2L -> Profile
                else -> College
            }
        }
    }
    fun domain(): String {
        return when (this) {
            College -> "com.hudl.team1sports"
            HighSchool -> "com.hudl.prep"
            Profile -> "com.hudl.profile"
        }
    }
}
