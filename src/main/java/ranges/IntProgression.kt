package ranges

/**
 * A progression of values of type `Int`.
 */
open class IntProgression(first: Int, last: Int, step: Int) : Iterable<Int> {

    /**
     * Returns an iterator that iterates over all values in this progression.
     */
    override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)

    /**
     * The first element in the progression.
     */
    val first: Int = first

    /**
     * The last element in the progression.
     */
    val last: Int

    /**
     * The step of the progression.
     */
    val step: Int

    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
        // The negative branch negates step, and negating Int.MIN_VALUE overflows.
        if (step == Int.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
        
        // The semantics of this expression are "(last - first) mod step" but modulo operation and negative values don't mix well
        if (step > 0)
            // Moves last back to the final value reachable from first. For first 1, last 10, step
            // 4: 10 mod 4 = 2, 1 mod 4 = 1, so last becomes 9.
            this.last = if (first >= last) last else last - Math.floorMod(Math.floorMod(last, step) - Math.floorMod(first, step), step)
        else { // step < 0
            if (step >= 0) throw IllegalArgumentException("Step is zero.")
            // Mirror case. For first 10, last 1, step -4: 10 mod 4 = 2, 1 mod 4 = 1, so last
            // becomes 2 (10, 6, 2).
            this.last = if (first <= last) last else last + Math.floorMod(Math.floorMod(first, -step) - Math.floorMod(last, -step), -step)
        }
        this.step = step
    }
}
