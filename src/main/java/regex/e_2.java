package regex;

import java.util.AbstractList;
import java.util.regex.Matcher;

/** The group values of a match; a group that did not take part gives "". */
public final class e_2 extends AbstractList {
    public final Matcher f;

    public e_2(Matcher matcher) {
        this.f = matcher;
    }

    public final int size() {
        return f.groupCount() + 1;
    }

    public final Object get(int index) {
        String group = f.group(index);
        return group != null ? group : "";
    }
}
