/*
 * Immutable width and height pair with value equality, usable as a map key or set member.
 */
package app.camera;

/**
 * Value type compared by width and height. toString gives "WxH", e.g. "1920x1080".
 */
public final class FrameSize {
    public final int width;
    public final int height;

    public FrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FrameSize)) return false;

        FrameSize that = (FrameSize) other;
        // Width is checked first. Both fields must match for equality.
        if (this.width != that.width) return false;
        if (this.height != that.height) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the width plus the height. For example, 1920x1080 gives 1920*31 +
        // 1080 = 60600.
        int result = Integer.hashCode(this.width) * 31;
        return Integer.hashCode(this.height) + result;
    }

    @Override
    public final String toString() {
        return this.width + "x" + this.height;
    }
}
