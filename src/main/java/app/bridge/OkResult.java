/*
 * Successful import outcome that holds the imported project entry and compares, hashes and prints
 * through that entry.
 */
package app.bridge;

import app.recent.ProjectEntry;
import ui.ImportOutcome;
import kotlin.jvm.internal.Intrinsics;

public final class OkResult extends ImportOutcome {
    public final ProjectEntry project;
    public OkResult(ProjectEntry project) {
        this.project = project;
    }
    @Override public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof OkResult)) return false;
        OkResult that = (OkResult) other;
        if (!Intrinsics.areEqual(this.project, that.project)) return false;
        return true;
    }
    @Override public final int hashCode() {
        // The constructor does not check project for null, so hashCode throws NullPointerException
        // for a null project, while equals still handles one.
        return project.hashCode();
    }
    @Override public final String toString() {
        return "Ok(project=" + project + ")";
    }
}
