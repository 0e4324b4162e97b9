package app.glasses;

// The end of a hold: completed when the finger lifted, not when it was cancelled.
public final class HoldAction implements TouchAction {
    public final boolean completed;

    public HoldAction(boolean completed) {
        this.completed = completed;
    }
}
