/*
 * Converts a display rotation code to degrees: 1, 2 and 3 give 90, 180 and 270; any other value
 * gives 0.
 */
package k1;

public final class a_2 {
    private a_2() {
    }

    /** A display rotation (Surface.ROTATION_*) in degrees. */
    public static int u(int rotation) {
        switch (rotation) {
            case 1: return 90;
            case 2: return 180;
            case 3: return 270;
            default: return 0;
        }
    }
}
