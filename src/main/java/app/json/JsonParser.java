/*
 * Parses JSON text into Java values: objects become insertion-ordered LinkedHashMaps, arrays
 * become ArrayLists, numbers become Double, literals become Boolean or null, and strings stay
 * String. Every reading method shares and advances the single cursor, position. readValue
 * dispatches on the current character and recurses for containers, skipping whitespace around
 * tokens. The mode fixed at construction picks both the exception type and the nesting limit.
 */
package app.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;


/** A small JSON parser. */
public final class JsonParser {

    /** The position of the next character to read. */
    public int position;
    /**
     * 0 reports errors as JsonParseException and allows nesting up to 200 levels;
     * any other mode reports them as IllegalArgumentException and allows up to 64.
     */
    public final int mode;
    public final String input;

    /**
     * position starts at the int default 0, so reading begins at the first character of input.
     */
    public JsonParser(String input, int mode) {
        this.mode = mode;
        this.input = input;
    }

    /**
     * Because this always throws, error and errorAt can return null in non-zero modes without a
     * caller's throw ever receiving null.
     */
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    /** The error for a fixed message, in this parser'input mode. */
    private RuntimeException error(String message) {
        // In mode 0 the exception is returned rather than thrown, so every call site writes throw
        // error(...).
        if (mode == 0) return new JsonParseException(message, 0);
        fail(message);
        return null; // not reached: fail always throws
    }

    /** The error for a message built from the input, in this parser'input mode. */
    private RuntimeException errorAt(String message) {
        if (mode == 0) return new JsonParseException(message);
        fail(message);
        return null; // not reached: fail always throws
    }

    public void skipWhitespace() {
        // Only the four JSON whitespace characters are skipped, and reaching the end of input is
        // not an error here.
        while (position < input.length() && (input.charAt(position) == ' ' || input.charAt(position) == '\n'
                || input.charAt(position) == '\r' || input.charAt(position) == '\t')) position++;
    }

    public String readString() {
        StringBuilder out = new StringBuilder();
        // Expects position on the opening quote and leaves position just past the closing one.
        position++; // The opening quote.
        while (true) {
            // A string cut off before its closing quote, such as "ab with no end, fails here.
            if (position >= input.length()) throw error("unterminated string");
            char c = input.charAt(position++);
            if (c == '"') return out.toString();
            if (c == '\\') {
                if (position >= input.length()) throw error("bad escape");
                char e = input.charAt(position++);
                switch (e) {
                    case '"', '\\', '/' -> out.append(e);
                    case 'b' -> out.append('\b');
                    case 'f' -> out.append('\f');
                    case 'n' -> out.append('\n');
                    case 'r' -> out.append('\r');
                    case 't' -> out.append('\t');
                    case 'u' -> {
                        // Four characters must follow the 'u', so a short escape at the end of
                        // input fails before substring could go out of range.
                        if (position + 4 > input.length()) throw error("bad \\u escape");
                        String hex = input.substring(position, position + 4);
                        // With radix 16, Kotlin's toIntOrNull returns null instead of throwing on
                        // non-hex text; for example "00e9" gives 233, which is appended as 'é'.
                        Integer code = kotlin.text.StringsKt.toIntOrNull(hex, 16);
                        if (code == null) throw error("bad \\u escape");
                        // Each escape yields one UTF-16 unit, so a surrogate pair written as two
                        // escapes is rebuilt by appending both halves.
                        out.append((char) code.intValue());
                        position += 4;
                    }
                    default -> throw errorAt("bad escape \\" + e);
                }
            } else if (c < 0x20) {
                throw error("control character in a string");
            } else {
                out.append(c);
            }
        }
    }

    /**
     * Only the prefix is checked, so "trueX" passes here and the 'X' is caught by the caller'input
     * separator check.
     */
    public void readLiteral(String word, Boolean value) {
        if (!input.startsWith(word, position)) throw errorAt("bad literal at " + position);
        position += word.length();
    }

    public Serializable readValue(int depth) {
        // The check runs on entry, so in a non-zero mode depth 64 proceeds and depth 65 fails;
        // each container passes depth + 1 to its children.
        if (depth > (mode == 0 ? 200 : 64)) throw error("nested too deeply");
        if (position >= input.length()) throw error("unexpected end");
        char c = input.charAt(position);
        return switch (c) {
            case '{' -> {
                LinkedHashMap<String, Serializable> o = new LinkedHashMap<>();
                position++;
                skipWhitespace();
                // The empty object is handled first so the loop can always demand a key; "{ }"
                // yields an empty map.
                if (position < input.length() && input.charAt(position) == '}') { position++; yield o; }
                while (true) {
                    skipWhitespace();
                    // A trailing comma, as in {"a":1,}, reaches this check on '}' and fails.
                    if (position >= input.length() || input.charAt(position) != '"') throw errorAt("expected a key at " + position);
                    String key = readString();
                    skipWhitespace();
                    if (position >= input.length() || input.charAt(position) != ':') throw errorAt("expected ':' at " + position);
                    position++;
                    skipWhitespace();
                    // For a duplicate key, put replaces the earlier value while the key keeps its
                    // first position in the map.
                    o.put(key, readValue(depth + 1));
                    skipWhitespace();
                    if (position >= input.length()) throw error("unexpected end in an object");
                    char d = input.charAt(position++);
                    if (d == '}') yield o;
                    if (d != ',') {
                        int at = position - 1;
                        if (mode == 0) position = at; // mode 0 leaves the position on the unexpected character
                        throw errorAt("expected ',' or '}' at " + at);
                    }
                }
            }
            case '[' -> {
                ArrayList<Serializable> list = new ArrayList<>();
                position++;
                skipWhitespace();
                if (position < input.length() && input.charAt(position) == ']') { position++; yield list; }
                while (true) {
                    skipWhitespace();
                    // In [1,] the value after the comma starts with ']', which fails in
                    // readValue's default branch.
                    list.add(readValue(depth + 1));
                    skipWhitespace();
                    if (position >= input.length()) throw error("unexpected end in an array");
                    char d = input.charAt(position++);
                    if (d == ']') yield list;
                    if (d != ',') {
                        int at = position - 1;
                        if (mode == 0) position = at; // mode 0 leaves the position on the unexpected character
                        throw errorAt("expected ',' or ']' at " + at);
                    }
                }
            }
            case '"' -> readString();
            case 't' -> { readLiteral("true", Boolean.TRUE); yield Boolean.TRUE; }
            case 'f' -> { readLiteral("false", Boolean.FALSE); yield Boolean.FALSE; }
            case 'n' -> { readLiteral("null", null); yield null; }
            default -> {
                // ':' is the character after '9', so this rejects anything that is neither '-' nor
                // an ASCII digit.
                if (c != '-' && ('0' > c || c >= ':')) throw errorAt("unexpected '" + c + "' at " + position);
                int start = position;
                if (position < input.length() && input.charAt(position) == '-') position++;
                while (position < input.length() && ((mode == 0 ? Character.isDigit(input.charAt(position))
                        : '0' <= input.charAt(position) && input.charAt(position) < ':') ||
                        input.charAt(position) == '.' || input.charAt(position) == 'e' || input.charAt(position) == 'E'
                        || input.charAt(position) == '+' || input.charAt(position) == '-')) position++;
                String text = input.substring(start, position);
                // For example, "-1.5e+3" is scanned whole and gives -1500.0, while "1-2" is also
                // scanned whole but yields null, so it fails at start.
                Double d = kotlin.text.StringsKt.toDoubleOrNull(text);
                if (d == null) throw errorAt("bad number at " + start);
                yield d;
            }
        };
    }
}
