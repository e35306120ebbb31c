/*
 * Holds a three-part version with each part in 0..255, packed into one int code. Ordering,
 * equality and hashing all use the code.
 */
package core

class Version(val major: Int, val minor: Int, val patch: Int) : Comparable<Version> {

    /**
     * Major fills bits 16–23, minor 8–15 and patch 0–7; 1.3.71 gives 65536 + 768 + 71 = 66375.
     */
    val code = (major shl 16) + (minor shl 8) + patch

    init {
        if (major !in 0..255 || minor !in 0..255 || patch !in 0..255) {
            throw IllegalArgumentException("Version components are out of range: $major.$minor.$patch")
        }
    }

    /**
     * Codes lie in 0..16777215, so the subtraction cannot overflow.
     */
    override fun compareTo(other: Version): Int = code - other.code

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Version) return false

        return code == other.code
    }

    override fun hashCode(): Int = code

    override fun toString(): String = "$major.$minor.$patch"

    companion object {
        @JvmField
        val CURRENT = Version(1, 3, 71)
    }
}
