package regex;

import java.util.Iterator;
import kotlin.jvm.functions.Function2;

/** The ranges of input between the matches that f finds (f gets the input and a start index). */
public final class DelimitedRangesSequence implements Iterable {
    public final CharSequence input;
    public final int limit;
    public final Function2 f;

    public DelimitedRangesSequence(CharSequence input, int limit, Function2 getNextMatch) {
        this.input = input;
        this.limit = limit;
        this.f = getNextMatch;
    }

    public final Object getNextMatch(CharSequence text, int index) {
        return f.invoke(text, Integer.valueOf(index));
    }

    public final Iterator iterator() {
        return new MatchRangeIterator(this);
    }
}
