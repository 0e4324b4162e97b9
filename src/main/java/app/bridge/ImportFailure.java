/*
 * Failed ImportResult: the ImportError kind plus a free-text detail.
 */
package app.bridge;

import ui.ImportResult;

public final class ImportFailure extends ImportResult {
    public final ImportError error;
    public final String detail;
    public ImportFailure(ImportError error, String detail) {
        this.error = error;
        this.detail = detail;
    }
}
