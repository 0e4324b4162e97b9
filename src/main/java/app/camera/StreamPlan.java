/*
 * Value describing a stream plan: a rung, a display size, an optional track size, and a frame
 * rate, with equality over all four.
 */
package app.camera;

import kotlin.jvm.internal.Intrinsics;

public final class StreamPlan {
    public final FrameSize display;
    public final int fps;
    public final StreamRung rung;
    /**
     * May be null; `equals` and `hashCode` handle that case, while `display` is dereferenced
     * directly and must not be null.
     */
    public final FrameSize track;

    public StreamPlan(StreamRung rung, FrameSize display, FrameSize track, int fps) {
        this.rung = rung;
        this.display = display;
        this.track = track;
        this.fps = fps;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // `rung` is compared by reference, `display` through its own `equals`, and `track` through
        // a null-tolerant comparison.
        return (obj instanceof StreamPlan) && this.rung == ((StreamPlan) obj).rung && this.display.equals(((StreamPlan) obj).display) && Intrinsics.areEqual(this.track, ((StreamPlan) obj).track) && this.fps == ((StreamPlan) obj).fps;
    }

    @Override
    public final int hashCode() {
        // A null `track` contributes 0, so plans differing only by a null versus absent track
        // cannot arise.
        int hashCode = (this.display.hashCode() + (this.rung.hashCode() * 31)) * 31;
        FrameSize track = this.track;
        return Integer.hashCode(this.fps) + ((hashCode + (track == null ? 0 : track.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        return "StreamPlan(rung=" + this.rung + ", display=" + this.display + ", track=" + this.track + ", fps=" + this.fps + ")";
    }
}
