/*
 * Lazily splits `input.input` into the index ranges that lie between the matches found by
 * `input.getNextMatch`, producing one `IntRange` per piece. `hasNext` and `next` share the
 * three-valued `nextState`, and only `calculateNext` computes a piece, so asking `hasNext` again
 * never skips an item. Setting `nextSearchIndex` to -1 marks that the final remainder piece has
 * been produced, and the next calculation then ends iteration.
 */
package regex

import util.MatchRange

internal class MatchRangeIterator(private val input: DelimitedRangesSequence) : Iterator<IntRange> {

    private var nextState: Int = -1 // -1 for unknown, 0 for done, 1 for continue
    private var currentStartIndex: Int = 0.coerceAtMost(input.input.length)
    private var nextSearchIndex: Int = currentStartIndex
    private var nextItem: IntRange? = null

    private var counter = 0

    private fun calculateNext() {
        val length = input.input.length
        if (nextSearchIndex < 0) {
            nextState = 0
            nextItem = null
            return
        }
        // With a positive `limit`, `counter` counts the calculations, and the call that reaches
        // `limit` returns the whole remainder. For example, with limit 2 the first piece is split
        // at a match and the second piece is everything after it. `counter` only increments when
        // `limit > 0`, because `&&` binds tighter than `||`.
        if (input.limit > 0 && ++counter >= input.limit || nextSearchIndex > length) {
            nextItem = currentStartIndex..input.input.lastIndex
            nextSearchIndex = -1
        }
        else {
            val match = input.getNextMatch(input.input, nextSearchIndex) as MatchRange?
            if (match == null) {
                nextItem = currentStartIndex..input.input.lastIndex
                nextSearchIndex = -1
            }
            else {
                val (index, length) = match
                nextItem = currentStartIndex until index
                currentStartIndex = index + length
                // A zero-length match would otherwise be found again at the same index forever, so
                // the search moves one position past it while the next piece still starts at
                // `index`.
                nextSearchIndex = currentStartIndex + (if (length == 0) 1 else 0)
            }
        }
        nextState = 1
    }

    override fun next(): IntRange {
        if (nextState == -1)
            calculateNext()

        if (nextState == 0)
            throw NoSuchElementException()
        val ret = nextItem as IntRange
        nextItem = null
        nextState = -1
        return ret
    }

    override fun hasNext(): Boolean {
        if (nextState == -1)
            calculateNext()
        return nextState == 1
    }
}
