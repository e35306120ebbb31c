/*
 * Walks from first toward last by step and yields last exactly once. It relies on last being
 * reachable from first in whole steps.
 */
package ranges

/**
 * A simple Iterator over integer progression.
 */
class IntProgressionIterator(first: Int, last: Int, private val step: Int) : IntIterator() {
    private val finalElement = last
    /**
     * Empty when first is already past last in the step's direction.
     */
    private var hasNext = if (step > 0) first <= last else first >= last
    private var next = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        // Stopping on equality with finalElement avoids stepping past Int bounds; with 1, 3 and
        // step 1 it yields 1, 2, 3 and then hasNext is false.
        if (value == finalElement) {
            // Reached on any call after the end, and on the first call when the iterator is empty.
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }
}
