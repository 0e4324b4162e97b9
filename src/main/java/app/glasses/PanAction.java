package app.glasses;

// A move by (dx, dy) px during a hold.
public final class PanAction implements TouchAction {
    public final float dx;
    public final float dy;

    public PanAction(float dx, float dy) {
        this.dx = dx;
        this.dy = dy;
    }
}
