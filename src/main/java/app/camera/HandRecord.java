package app.camera;

/** One tracked hand: side (0 right, 1 left, -1 unknown), score, 21 image and 21 metric joints. */
public final class HandRecord {
    public final int handedness;
    public final float score;
    public final float[] joints;
    public final float[] worldJoints;

    public HandRecord(int handedness, float score, float[] joints, float[] worldJoints) {
        this.handedness = handedness;
        this.score = score;
        this.joints = joints;
        this.worldJoints = worldJoints;
    }
}
