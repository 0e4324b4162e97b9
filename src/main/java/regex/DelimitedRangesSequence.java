package regex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.ranges.IntRange;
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

    /** The pieces of text between the delimiters, empty pieces kept (case-sensitive, no limit). */
    public static List<String> split(CharSequence text, char[] delimiters) {
        ArrayList<String> pieces = new ArrayList<>();
        Iterator ranges = new DelimitedRangesSequence(text, 0, new app.bridge.EventLogSink(delimiters, 1)).iterator();
        while (ranges.hasNext()) {
            IntRange range = (IntRange) ranges.next();
            pieces.add(text.subSequence(range.getFirst(), range.getLast() + 1).toString());
        }
        return pieces;
    }
}
