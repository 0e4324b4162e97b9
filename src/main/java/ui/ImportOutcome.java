package ui;

/** The result of an import (app.bridge.OkResult or app.bridge.ErrorResult), and small helpers. */
public abstract class ImportOutcome {
    /** A project folder id: 1 to 64 letters, digits or dashes. */
    public static boolean isValidId(String id) {
        if (id.length() == 0 || id.length() > 64) return false;
        for (int i = 0; i < id.length(); i++) {
            char c = id.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '-') return false;
        }
        return true;
    }
}
