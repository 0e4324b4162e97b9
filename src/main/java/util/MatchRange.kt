package util

/** A match found by a delimiter search: its index and length. */
typealias MatchRange = Pair<Int, Int>
