/*
 * Immutable value holding statistics over a series of intervals: sample count, rate, mean, minimum
 * and maximum interval in nanoseconds, and a dropped count. The constructor stores values as given
 * and enforces no relation among them, such as min not above max.
 */
package app.camera;

import androidx.activity.p_2;

public final class IntervalSummary {
    public final int count;
    public final double fps;
    /**
     * The mean is a double while min and max are whole nanoseconds.
     */
    public final double meanIntervalNs;
    public final long minIntervalNs;
    public final long maxIntervalNs;
    public final int dropped;

    public IntervalSummary(int count, double fps, double meanIntervalNs, long minIntervalNs, long maxIntervalNs, int dropped) {
        this.count = count;
        this.fps = fps;
        this.meanIntervalNs = meanIntervalNs;
        this.minIntervalNs = minIntervalNs;
        this.maxIntervalNs = maxIntervalNs;
        this.dropped = dropped;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof IntervalSummary)) return false;

        IntervalSummary that = (IntervalSummary) other;
        if (this.count != that.count) return false;
        // Double.compare makes two NaN values equal and tells 0.0 from -0.0, unlike the == used
        // for the integer fields.
        if (Double.compare(this.fps, that.fps) != 0) return false;
        if (Double.compare(this.meanIntervalNs, that.meanIntervalNs) != 0) return false;
        if (this.minIntervalNs != that.minIntervalNs) return false;
        if (this.maxIntervalNs != that.maxIntervalNs) return false;
        if (this.dropped != that.dropped) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash covers the same six fields that equals compares, so equal summaries hash alike.
        int result = Integer.hashCode(this.count) * 31;
        result = p_2.d(this.fps, result, 31);
        result = p_2.d(this.meanIntervalNs, result, 31);
        result = (Long.hashCode(this.minIntervalNs) + result) * 31;
        result = (Long.hashCode(this.maxIntervalNs) + result) * 31;
        return Integer.hashCode(this.dropped) + result;
    }

    @Override
    public final String toString() {
        return "IntervalSummary(count=" + this.count
                + ", fps=" + this.fps
                + ", meanIntervalNs=" + this.meanIntervalNs
                + ", minIntervalNs=" + this.minIntervalNs
                + ", maxIntervalNs=" + this.maxIntervalNs
                + ", dropped=" + this.dropped + ")";
    }
}
