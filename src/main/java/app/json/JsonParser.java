package app.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import regex.ParseKt;

/** A small JSON parser. */
public final class JsonParser {

    /** The position of the next character to read. */
    public int p;
    /**
     * 0 reports errors as JsonParseException and allows nesting up to 200 levels;
     * any other mode reports them as IllegalArgumentException and allows up to 64.
     */
    public final int mode;
    public final String s;

    public JsonParser(String s, int mode) {
        this.mode = mode;
        this.s = s;
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    /** The error for a fixed message, in this parser's mode. */
    private RuntimeException error(String message) {
        if (mode == 0) return new JsonParseException(message, 0);
        fail(message);
        return null; // not reached: fail always throws
    }

    /** The error for a message built from the input, in this parser's mode. */
    private RuntimeException errorAt(String message) {
        if (mode == 0) return new JsonParseException(message);
        fail(message);
        return null; // not reached: fail always throws
    }

    public void skipWhitespace() {
        while (p < s.length() && (s.charAt(p) == ' ' || s.charAt(p) == '\n'
                || s.charAt(p) == '\r' || s.charAt(p) == '\t')) p++;
    }

    public String readString() {
        StringBuilder out = new StringBuilder();
        // Expects p on the opening quote and leaves p just past the closing one.
        p++; // The opening quote.
        while (true) {
            if (p >= s.length()) throw error("unterminated string");
            char c = s.charAt(p++);
            if (c == '"') return out.toString();
            if (c == '\\') {
                if (p >= s.length()) throw error("bad escape");
                char e = s.charAt(p++);
                switch (e) {
                    case '"', '\\', '/' -> out.append(e);
                    case 'b' -> out.append('\b');
                    case 'f' -> out.append('\f');
                    case 'n' -> out.append('\n');
                    case 'r' -> out.append('\r');
                    case 't' -> out.append('\t');
                    case 'u' -> {
                        if (p + 4 > s.length()) throw error("bad \\u escape");
                        String hex = s.substring(p, p + 4);
                        Integer code = ParseKt.toIntOrNull(16, hex);
                        if (code == null) throw error("bad \\u escape");
                        out.append((char) code.intValue());
                        p += 4;
                    }
                    default -> throw errorAt("bad escape \\" + e);
                }
            } else if (c < 0x20) {
                // Raw characters below 0x20 are rejected, but their escaped forms are accepted.
                throw error("control character in a string");
            } else {
                out.append(c);
            }
        }
    }

    /**
     * Only the prefix is checked, so "trueX" passes here and the 'X' is caught by the caller's
     * separator check.
     */
    public void readLiteral(String word, Boolean value) {
        if (!s.startsWith(word, p)) throw errorAt("bad literal at " + p);
        p += word.length();
    }

    /**
     * Returns a LinkedHashMap, ArrayList, String, Boolean or Double, or null for JSON null.
     */
    public Serializable readValue(int depth) {
        // The check runs before reading, so the deepest accepted depth is exactly 200 in mode 0,
        // or 64 in other modes.
        if (depth > (mode == 0 ? 200 : 64)) throw error("nested too deeply");
        if (p >= s.length()) throw error("unexpected end");
        char c = s.charAt(p);
        return switch (c) {
            case '{' -> {
                LinkedHashMap<String, Serializable> o = new LinkedHashMap<>();
                p++;
                skipWhitespace();
                // An empty container is handled before the loop so that "{}" does not demand a
                // key. A trailing comma, as in {"a":1,}, fails at the key check.
                if (p < s.length() && s.charAt(p) == '}') { p++; yield o; }
                while (true) {
                    skipWhitespace();
                    if (p >= s.length() || s.charAt(p) != '"') throw errorAt("expected a key at " + p);
                    String key = readString();
                    skipWhitespace();
                    if (p >= s.length() || s.charAt(p) != ':') throw errorAt("expected ':' at " + p);
                    p++;
                    skipWhitespace();
                    // With a duplicate key the later value wins, but the key keeps the position
                    // where it first appeared.
                    o.put(key, readValue(depth + 1));
                    skipWhitespace();
                    if (p >= s.length()) throw error("unexpected end in an object");
                    char d = s.charAt(p++);
                    if (d == '}') yield o;
                    if (d != ',') {
                        int at = p - 1;
                        if (mode == 0) p = at; // mode 0 leaves the position on the unexpected character
                        throw errorAt("expected ',' or '}' at " + at);
                    }
                }
            }
            case '[' -> {
                ArrayList<Serializable> list = new ArrayList<>();
                p++;
                skipWhitespace();
                if (p < s.length() && s.charAt(p) == ']') { p++; yield list; }
                while (true) {
                    skipWhitespace();
                    list.add(readValue(depth + 1));
                    skipWhitespace();
                    if (p >= s.length()) throw error("unexpected end in an array");
                    char d = s.charAt(p++);
                    if (d == ']') yield list;
                    if (d != ',') {
                        int at = p - 1;
                        if (mode == 0) p = at; // mode 0 leaves the position on the unexpected character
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
                if (c != '-' && ('0' > c || c >= ':')) throw errorAt("unexpected '" + c + "' at " + p);
                int start = p;
                if (p < s.length() && s.charAt(p) == '-') p++;
                while (p < s.length() && ((mode == 0 ? Character.isDigit(s.charAt(p))
                        : '0' <= s.charAt(p) && s.charAt(p) < ':') ||
                        s.charAt(p) == '.' || s.charAt(p) == 'e' || s.charAt(p) == 'E'
                        || s.charAt(p) == '+' || s.charAt(p) == '-')) p++;
                String text = s.substring(start, p);
                Double d = ParseKt.toDoubleOrNull(text);
                if (d == null) throw errorAt("bad number at " + start);
                yield d;
            }
        };
    }
}
