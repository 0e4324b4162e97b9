package w3;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Yields the lines of a text; \n, \r\n and \r end a line. */
public final class d_2 implements Iterator {
    public final CharSequence f;
    public int g;
    public int h;
    public int i;
    public int j;

    public d_2(CharSequence text) {
        this.f = text;
    }

    public final boolean hasNext() {
        if (g != 0) return g == 1;
        if (j < 0) {
            g = 2;
            return false;
        }
        int delimiterLength = -1;
        int end = f.length();
        for (int index = h; index < f.length(); index++) {
            char ch = f.charAt(index);
            if (ch == '\n' || ch == '\r') {
                delimiterLength = (ch == '\r' && index + 1 < f.length() && f.charAt(index + 1) == '\n') ? 2 : 1;
                end = index;
                break;
            }
        }
        g = 1;
        j = delimiterLength;
        i = end;
        return true;
    }

    public final Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        g = 0;
        int end = i;
        int start = h;
        h = end + j;
        return f.subSequence(start, end).toString();
    }
}
