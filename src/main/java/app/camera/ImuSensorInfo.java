/*
 * Immutable description of one motion sensor: whether it is present and uncalibrated, its type,
 * minimum delay in microseconds, fifoMaxEvents, resolution, name and vendor. getImuRateHz turns
 * the delay into a rate, and equality and hashing cover all eight fields.
 */
package app.camera;

import androidx.activity.p_2;

import kotlin.jvm.internal.Intrinsics;

public final class ImuSensorInfo {
    public final boolean present;
    public final boolean uncalibrated;
    public final int type;
    /**
     * Microseconds between samples at the fastest rate; 0 or below counts as unknown in
     * getImuRateHz.
     */
    public final int minDelayUs;
    public final int fifoMaxEvents;
    public final float resolution;
    public final String name;
    public final String vendor;

    public ImuSensorInfo(
            boolean present,
            boolean uncalibrated,
            int type,
            int minDelayUs,
            int fifoMaxEvents,
            float resolution,
            String name,
            String vendor
    ) {
        // name and vendor must be non-null; a null for either throws before any field is set,
        // which lets hashCode use them directly.
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(vendor, "vendor");
        this.present = present;
        this.uncalibrated = uncalibrated;
        this.type = type;
        this.minDelayUs = minDelayUs;
        this.fifoMaxEvents = fifoMaxEvents;
        this.resolution = resolution;
        this.name = name;
        this.vendor = vendor;
    }

    /** The fastest sample rate, from the minimum delay in microseconds; 0 when it is unknown. */
    public final double getImuRateHz() {
        // Example: minDelayUs 5000 gives 1,000,000 / 5000 = 200 Hz; 0 or a negative delay gives 0
        // rather than dividing by zero or returning a negative rate.
        return minDelayUs > 0 ? 1_000_000.0 / minDelayUs : 0.0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ImuSensorInfo)) return false;

        ImuSensorInfo that = (ImuSensorInfo) other;
        if (this.present != that.present) return false;
        if (this.uncalibrated != that.uncalibrated) return false;
        if (this.type != that.type) return false;
        if (this.minDelayUs != that.minDelayUs) return false;
        if (this.fifoMaxEvents != that.fifoMaxEvents) return false;
        // Float.compare makes two NaN resolutions equal and tells 0.0 from -0.0, unlike a plain ==
        // comparison.
        if (Float.compare(this.resolution, that.resolution) != 0) return false;
        if (!Intrinsics.areEqual(this.name, that.name)) return false;
        if (!Intrinsics.areEqual(this.vendor, that.vendor)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result = p_2.f(Boolean.hashCode(this.present) * 31, 31, this.uncalibrated);
        result = p_2.e(this.type, result, 31);
        result = p_2.e(this.minDelayUs, result, 31);
        result = p_2.e(this.fifoMaxEvents, result, 31);
        result = (Float.hashCode(this.resolution) + result) * 31;
        result = p_2.g(this.name, result, 31);
        return this.vendor.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "ImuSensorInfo(present=" + this.present
                + ", uncalibrated=" + this.uncalibrated
                + ", type=" + this.type
                + ", minDelayUs=" + this.minDelayUs
                + ", fifoMaxEvents=" + this.fifoMaxEvents
                + ", resolution=" + this.resolution
                + ", name=" + this.name + ", vendor=" + this.vendor + ")";
    }
}
