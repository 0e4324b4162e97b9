package util

/** A match found by a delimiter search: its index and length. */
typealias MatchRange = b3.a_2<Int, Int>
