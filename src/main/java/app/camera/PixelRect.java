/*
 * Immutable integer rectangle stored as left, top, width and height rather than right and bottom
 * edges, with value equality over all four. Nothing is validated, so zero or negative sizes pass
 * through; computeCropTransform rejects non-positive widths and heights.
 */
package app.camera;

import androidx.activity.p_2;

public final class PixelRect {
    public final int left;
    public final int top;
    /**
     * The right edge is left + width; no field holds it.
     */
    public final int width;
    public final int height;

    public PixelRect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PixelRect)) return false;

        PixelRect that = (PixelRect) other;
        if (this.left != that.left) return false;
        if (this.top != that.top) return false;
        if (this.width != that.width) return false;
        if (this.height != that.height) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // All four fields feed the hash, matching equals.
        int result = Integer.hashCode(this.left) * 31;
        result = p_2.e(this.top, result, 31);
        result = p_2.e(this.width, result, 31);
        return Integer.hashCode(this.height) + result;
    }

    @Override
    public final String toString() {
        return "PixelRect(left=" + this.left + ", top=" + this.top
                + ", width=" + this.width + ", height=" + this.height + ")";
    }
}
