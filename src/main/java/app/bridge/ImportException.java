/*
 * Checked exception that carries the ImportError classifying why an import was refused.
 */
package app.bridge;

public final class ImportException extends Exception {
    public final ImportError kind;
    public ImportException(ImportError kind, String message) {
        super(message);
        this.kind = kind;
    }
}
