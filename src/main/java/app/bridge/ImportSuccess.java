/*
 * Successful ImportResult: the resulting project folder and the ProjectInfo read for it.
 */
package app.bridge;

import java.io.File;

import ui.ImportResult;

public final class ImportSuccess extends ImportResult {
    public final File folder;
    public final ProjectInfo info;
    public ImportSuccess(File folder, ProjectInfo info) {
        this.folder = folder;
        this.info = info;
    }
}
