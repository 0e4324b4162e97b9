/*
 * Delayed task posted from ImageReaderListener that asks the owning controller to evaluate frame
 * delivery for the generation it was created under.
 */
package app.camera;

public final class FrameRunnable implements Runnable {
    public final int kind;
    public final CameraStreamController owner;
    public final int generation;

    /**
     * The third argument is stored as kind, and both switch branches make the same
     * evaluateDelivery call.
     */
    public FrameRunnable(CameraStreamController controller, int generation, int dimension) {
        this.kind = dimension;
        this.owner = controller;
        this.generation = generation;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                owner.evaluateDelivery(generation);
                return;
            default:
                owner.evaluateDelivery(generation);
                return;
        }
    }
}
