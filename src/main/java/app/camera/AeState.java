package app.camera;

/** Exposure-priority switch state: frames counted toward a switch, and whether priority is on. */
public final class AeState {
    public final int count;
    public final boolean priority;

    public AeState(int count, boolean priority) {
        this.count = count;
        this.priority = priority;
    }
}
