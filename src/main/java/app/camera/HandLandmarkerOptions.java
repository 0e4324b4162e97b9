/*
 * Fixed settings for a hand landmark model: delegate, number of hands, two timeouts in
 * milliseconds and the model asset path. Every field is final and the no-argument constructor is
 * the only one, so every instance holds the same defaults; equals, hashCode and toString each
 * cover all five fields.
 */
package app.camera;

import androidx.activity.p_2;

import kotlin.jvm.internal.Intrinsics;

public final class HandLandmarkerOptions {

    /**
     * Set at declaration to AUTO, not in the constructor, so no instance can carry another
     * delegate.
     */
    public final HandDelegate delegate = HandDelegate.AUTO;
    public final int numHands;
    public final long firstResultTimeoutMs;
    public final long flightTimeoutMs;
    public final String modelAsset;

    public HandLandmarkerOptions() {
        this.numHands = 2;
        // The wait for a first result, 10 s, is five times the 2 s flight limit below.
        this.firstResultTimeoutMs = 10000L;
        this.flightTimeoutMs = 2000L;
        this.modelAsset = "models/hand_landmarker.task";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof HandLandmarkerOptions)) return false;

        HandLandmarkerOptions that = (HandLandmarkerOptions) other;
        if (this.delegate != that.delegate) return false;
        if (this.numHands != that.numHands) return false;
        if (this.firstResultTimeoutMs != that.firstResultTimeoutMs) return false;
        if (this.flightTimeoutMs != that.flightTimeoutMs) return false;
        if (!Intrinsics.areEqual(this.modelAsset, that.modelAsset)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result = this.delegate.hashCode() * 31;
        result = p_2.e(this.numHands, result, 31);
        result = (Long.hashCode(this.firstResultTimeoutMs) + result) * 31;
        result = (Long.hashCode(this.flightTimeoutMs) + result) * 31;
        return this.modelAsset.hashCode() + result;
    }

    @Override
    public final String toString() {
        // Prints the prefix Options, not the class name.
        return "Options(delegate=" + this.delegate
                + ", numHands=" + this.numHands
                + ", firstResultTimeoutMs=" + this.firstResultTimeoutMs
                + ", flightTimeoutMs=" + this.flightTimeoutMs
                + ", modelAsset=" + this.modelAsset + ")";
    }
}
