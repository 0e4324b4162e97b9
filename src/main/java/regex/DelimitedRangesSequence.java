package regex;

import java.util.Iterator;

/** The ranges of input between the matches that f finds (f gets the input and a start index). */
public final class DelimitedRangesSequence implements Iterable {
    public final CharSequence input;
    public final int limit;
    public final n3.p_2 f;

    public DelimitedRangesSequence(CharSequence input, int limit, n3.p_2 getNextMatch) {
        this.input = input;
        this.limit = limit;
        this.f = getNextMatch;
    }

    public final Object getNextMatch(CharSequence text, int index) {
        return f.c(text, Integer.valueOf(index));
    }

    public final Iterator iterator() {
        return new MatchRangeIterator(this);
    }
}
