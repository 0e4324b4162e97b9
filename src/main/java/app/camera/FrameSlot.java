package app.camera;

import android.hardware.camera2.TotalCaptureResult;

/** The images of one sensor timestamp, one slot per stream, and its capture result. */
public final class FrameSlot {
    public final Object[] slots;
    public TotalCaptureResult result;

    public FrameSlot(int streamCount) {
        this.slots = new Object[streamCount];
    }
}
