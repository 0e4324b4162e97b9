/*
 * Immutable value for one camera mode: an id, a pixel width and height and a refresh rate. It
 * provides field-by-field equality, a hash built from all four fields and a readable text form.
 */
package app.camera;

import androidx.activity.p_2;

public final class CameraMode {

    public final int id;

    public final int width;

    public final int height;

    public final float refreshHz;
    
    public CameraMode(final int id, final int width, final int height, final float refreshHz) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.refreshHz = refreshHz;
    }

    @Override
    public final boolean equals(final Object o) {
        if(this == o) {
            return true;
        }
        if(!(o instanceof CameraMode)) {
            return false;
        }
        final CameraMode cameraMode = (CameraMode)o;
        if(this.id != cameraMode.id) {
            return false;
        }
        if(this.width != cameraMode.width) {
            return false;
        }
        if(this.height != cameraMode.height) {
            return false;
        }
        // Float.compare is used rather than ==, so two NaN refresh rates count as equal and 0.0
        // and -0.0 do not, matching how Float.hashCode treats them.
        return Float.compare(this.refreshHz, cameraMode.refreshHz) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.refreshHz) + p_2.e(this.height, p_2.e(this.width, Integer.hashCode(this.id) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        return p_2.o("Mode(id=", this.id, ", width=", this.width, ", height=").append(this.height).append(", refreshHz=").append(this.refreshHz).append(")").toString();
    }
}
