package androidx.activity;

import android.window.BackEvent;

/** A back gesture event: touch position, progress 0..1 and the swipe edge. */
public final class BackEventCompat {
    public final float a;
    public final float b;
    public final float c;
    public final int d;

    public BackEventCompat(BackEvent event) {
        this.a = event.getTouchX();
        this.b = event.getTouchY();
        this.c = event.getProgress();
        this.d = event.getSwipeEdge();
    }
}
