package app.glasses;

// A pinch step: the span over the previous span.
public final class PinchAction implements TouchAction {
    public final float scale;

    public PinchAction(float scale) {
        this.scale = scale;
    }
}
