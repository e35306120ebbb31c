/*
 * Step-1 progression from start to endInclusive; it is empty when start > endInclusive.
 */
package ranges

/**
 * A range of values of type `Int`.
 */
class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {

    fun isEmpty(): Boolean = first > last

    /**
     * All empty ranges are equal whatever their bounds, so 5..1 equals 2..0, and they share the
     * hash -1.
     */
    override fun equals(other: Any?): Boolean =
        other is IntRange && (isEmpty() && other.isEmpty() ||
                              first == other.first && last == other.last)
    override fun hashCode(): Int = if (isEmpty()) -1 else (31 * first + last)

    override fun toString(): String = "$first..$last"

    companion object {
        init {
            IntRange(1, 0)
        }
    }
}
