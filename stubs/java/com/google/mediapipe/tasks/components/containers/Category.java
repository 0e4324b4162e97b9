// MediaPipe stand-in: no MediaPipe library is served here, so this holds only what the app calls.
package com.google.mediapipe.tasks.components.containers;

/** A classification label with its score. */
public final class Category {
    private final String categoryName;
    private final float score;

    public Category(String categoryName, float score) {
        this.categoryName = categoryName;
        this.score = score;
    }

    public String categoryName() {
        return categoryName;
    }

    public float score() {
        return score;
    }
}
