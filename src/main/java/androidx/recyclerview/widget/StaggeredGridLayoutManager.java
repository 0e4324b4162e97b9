package androidx.recyclerview.widget;

/** A staggered grid; B0 looks for gaps the last layout left and asks for a new one if any. */
public class StaggeredGridLayoutManager {
    public boolean gaps;
    public Runnable relayout;

    public final boolean B0() {
        if (!this.gaps) {
            return false;
        }
        this.gaps = false;
        if (this.relayout != null) {
            this.relayout.run();
        }
        return true;
    }
}
