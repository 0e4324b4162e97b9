package app.ar.session;

/** A session that cannot be made or a recording that cannot start. */
public final class RecordingException extends RuntimeException {
    public RecordingException(String message) {
        super(message);
    }

    // The int is the R8 defaults mask of the message-only form.
    public RecordingException(String message, int defaults) {
        this(message);
    }
}
