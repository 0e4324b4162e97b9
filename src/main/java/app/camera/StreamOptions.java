/*
 * Fieldless options value whose instances are all equal; its hash and text report fixed settings:
 * AE priority on, 4000000 ns priority exposure, 1000 ms measurement.
 */
package app.camera;

public final class StreamOptions {
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StreamOptions)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A constant built from the same values shown in `toString`, consistent with `equals`
        // treating every instance as equal.
        return Long.hashCode(1000L) + ((Long.hashCode(4000000L) + Boolean.hashCode(true) * 31) * 31);
    }

    @Override
    public final String toString() {
        return "Options(useAePriority=true, priorityExposureNs=4000000, measureMs=1000)";
    }
}
