package ui;

/** The result of unpacking a package: app.bridge.ImportSuccess or app.bridge.ImportFailure. */
public abstract class ImportResult {
}
