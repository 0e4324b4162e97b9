/*
 * An unchecked exception carrying a parse message; the two-argument constructor ignores its int.
 */
package app.json;

public final class JsonParseException extends RuntimeException {
    public JsonParseException(String message) {
        super(message);
    }
    public JsonParseException(String message, int unused) {
        super(message);
    }
}
