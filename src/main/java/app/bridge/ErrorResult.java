/*
 * Failed import outcome that pairs an error with a detail string, both of which are required;
 * equality, hashing and printing use both values.
 */
package app.bridge;

import ui.ImportOutcome;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorResult extends ImportOutcome {
    public final ImportError error;
    public final String detail;
    public ErrorResult(ImportError error, String detail) {
        Intrinsics.checkNotNullParameter(error, "error");
        Intrinsics.checkNotNullParameter(detail, "detail");
        this.error = error;
        this.detail = detail;
    }
    @Override public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ErrorResult)) return false;
        ErrorResult that = (ErrorResult) other;
        // Errors compare by reference, while the detail strings compare by content.
        if (this.error != that.error) return false;
        if (!Intrinsics.areEqual(this.detail, that.detail)) return false;
        return true;
    }
    @Override public final int hashCode() {
        int result = error.hashCode();
        // Both fields were null-checked in the constructor, so hashing cannot fail on null, and
        // equal error and detail always give equal hashes.
        result = result * 31 + detail.hashCode();
        return result;
    }
    @Override public final String toString() {
        return "Failed(error=" + error + ", detail=" + detail + ")";
    }
}
