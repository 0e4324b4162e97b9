package app.glasses;

// A one-finger drag by (dx, dy) px.
public final class DragAction implements TouchAction {
    public final float dx;
    public final float dy;

    public DragAction(float dx, float dy) {
        this.dx = dx;
        this.dy = dy;
    }
}
