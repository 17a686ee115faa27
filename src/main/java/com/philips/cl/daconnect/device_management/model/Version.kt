/*
 * Models a version as three non-negative numbers plus optional build metadata, parses it from text
 * like "1.2.3-p10" and orders versions. Ordering compares major, minor and patch in turn, then the
 * metadata: a version without metadata ranks above one with it, and two metadata strings are
 * ranked by their first digit run. Equality is defined through that ordering, so "1.2.3-p10" and
 * "1.2.3-build10" are equal. toString writes the same shape that parse reads.
 */
package com.philips.cl.daconnect.device_management.model

import unnamed.LazyLogger
import unnamed.ValueLogger
import java.util.regex.Pattern

data class Version(
    val major: Int = 0,
    val minor: Int = 0,
    val patch: Int = 0,
    val buildMetadata: String? = null
) : Comparable<Version> {

    /**
     * Negative parts throw IllegalArgumentException when the object is built, including through
     * copy().
     */
    init {
        require(major >= 0) { "The major number must be >= 0, was $major" }
        require(minor >= 0) { "The minor number must be >= 0, was $minor" }
        require(patch >= 0) { "The patch number must be >= 0, was $patch" }
    }

    /**
     * Uses the first number found in the build metadata, e.g. "p10000" gives 10000.
     *
     * Null or empty build metadata gets Int.MAX_VALUE.
     *
     * Build metadata without any number gets 0, so it ranks as oldest.
     *
     * This gives the order (p1000 < p10000 < null)
     */
    private fun buildMetadataAsNumber() =
        when (buildMetadata.isNullOrEmpty()) {
            true -> Int.MAX_VALUE.toBigInteger()
            false -> {
                val matcher = DIGITS_PATTERN.matcher(buildMetadata)
                // find() takes the leftmost digit run, so "rc2-p10" gives 2, not 10.
                if (matcher.find()) {
                    // A digit run of any length is read whole.
                    matcher.group().toBigInteger()
                } else {
                    // Two metadata strings without digits both read as 0 and compare equal.
                    0.toBigInteger()
                }
            }
        }

    /**
     * The first differing numeric part decides, e.g. 1.10.0 beats 1.9.9 because minor 10 > 9. With
     * equal numbers, 1.2.3 beats 1.2.3-p5, and 1.2.3-p9 loses to 1.2.3-p10 since 9 < 10.
     */
    override fun compareTo(other: Version): Int =
        when {
            major > other.major -> 1
            major < other.major -> -1
            minor > other.minor -> 1
            minor < other.minor -> -1
            patch > other.patch -> 1
            patch < other.patch -> -1
            buildMetadata == null && other.buildMetadata != null -> 1
            buildMetadata != null && other.buildMetadata == null -> -1
            buildMetadata != null && other.buildMetadata != null -> {
                buildMetadataAsNumber().compareTo(other.buildMetadataAsNumber())
            }
            else -> 0
        }

    override fun equals(other: Any?): Boolean {
        other as? Version ?: return false
        return compareTo(other) == 0
    }

    override fun hashCode(): Int {
        var result = major
        result = 31 * result + minor
        result = 31 * result + patch
        result = 31 * result + (buildMetadata?.hashCode() ?: 0)
        return result
    }

    /**
     * 1.0.0 is stable, while 0.9.0 and 1.0.0-p5 are not.
     */
    fun isStable() = this.major > 0 && this.buildMetadata == null

    override fun toString(): String {
        return "$major.$minor.$patch" + (if (buildMetadata != null) "-$buildMetadata" else "")
    }

    companion object {
        private const val PART_INDEX_MAJOR = 0
        private const val PART_INDEX_MINOR = 1
        private const val PART_INDEX_PATCH = 2
        private const val REQUIRED_NBR_PARTS = 3
        private val DIGITS_PATTERN = Pattern.compile("\\d+")

        @Throws(IllegalArgumentException::class)
        fun parse(versionString: String): Version? {
            // limit = 2 splits only at the first dash, so "1.2.3-rc-1" keeps "rc-1" as the
            // metadata.
            val dashSplit = versionString.split("-", limit = 2)
            val versionParts = dashSplit
                .first()
                .split(".", ignoreCase = true)

            if (versionParts.size == REQUIRED_NBR_PARTS) {
                // A part that is not a valid Int, such as "x" or a number too large like
                // "99999999999", is logged and makes parse return null.
                val major = versionParts.getOrNull(PART_INDEX_MAJOR)?.toIntOrNull()
                    ?: run {
                        ValueLogger.logError("Could not parse major to value, was ", versionParts.getOrNull(
                            PART_INDEX_MAJOR))
                        return null
                    }

                val minor = versionParts.getOrNull(PART_INDEX_MINOR)?.toIntOrNull()
                    ?: run {
                        ValueLogger.logError("Could not parse minor to value, was ", versionParts.getOrNull(
                            PART_INDEX_MINOR))
                        return null
                    }

                val patch = versionParts.getOrNull(PART_INDEX_PATCH)?.toIntOrNull()
                    ?: run {
                        ValueLogger.logError("Could not parse patch to value, was ", versionParts.getOrNull(
                            PART_INDEX_PATCH))
                        return null
                    }

                // A trailing dash with nothing after it, as in "1.2.3-", gives null metadata
                // rather than an empty string.
                val buildMetaData = dashSplit.getOrNull(1).takeUnless { it.isNullOrEmpty() }
                return Version(major, minor, patch, buildMetaData)
            } else {

                LazyLogger.logError { "Version string is not in major, minor, patch format" }
                return null
            }
        }
    }
}
