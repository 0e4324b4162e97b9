/*
 * Immutable value describing one camera option: its id, whether it faces back, whether it is
 * logical and whether it is capable. Equality, hashing and the text form all cover the same four
 * fields, so two candidates built from identical arguments compare equal and hash alike.
 */
package app.camera;

import kotlin.jvm.internal.Intrinsics;

import androidx.activity.p_2;

public final class CameraCandidate {
    public final boolean capable;
    public final String cameraId;
    public final boolean facingBack;
    public final boolean logical;

    public CameraCandidate(String id, boolean facingBack, boolean logical, boolean capable) {
        // A null id is rejected here with an exception, so cameraId is never null and hashCode can
        // call it without a check.
        Intrinsics.checkNotNullParameter(id, "id");
        this.cameraId = id;
        this.facingBack = facingBack;
        this.logical = logical;
        this.capable = capable;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CameraCandidate)) return false;

        CameraCandidate that = (CameraCandidate) other;
        if (!Intrinsics.areEqual(this.cameraId, that.cameraId)) return false;
        if (this.facingBack != that.facingBack) return false;
        if (this.logical != that.logical) return false;
        if (this.capable != that.capable) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result = p_2.f(p_2.f(this.cameraId.hashCode() * 31, 31, this.facingBack), 31, this.logical);
        return Boolean.hashCode(this.capable) + result;
    }

    @Override
    public final String toString() {
        return "CameraCandidate(id=" + this.cameraId
                + ", facingBack=" + this.facingBack
                + ", logical=" + this.logical
                + ", capable=" + this.capable + ")";
    }
}
