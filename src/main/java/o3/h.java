package o3;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A regular expression; a(regex, input) matches the whole input. */
public final class h {
    public final Pattern f;

    public h(String pattern) {
        this.f = Pattern.compile(pattern);
    }

    public static androidx.emoji2.text.q_2 a(h regex, CharSequence input) {
        Matcher matcher = regex.f.matcher(input);
        if (!matcher.matches()) return null;
        return new androidx.emoji2.text.q_2(matcher, input, 0);
    }

    public final String toString() {
        return f.toString();
    }
}
