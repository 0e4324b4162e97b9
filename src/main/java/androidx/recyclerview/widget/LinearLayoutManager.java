package androidx.recyclerview.widget;

/** Lays the rows out in a line: orientation f is 1 for vertical (the only one used). */
public class LinearLayoutManager extends b1.LayoutManager {
    public final int g;

    public LinearLayoutManager(int orientation) {
        this.g = orientation;
    }

    @Override
    public boolean d() {
        return this.g == 0;
    }

    @Override
    public boolean e() {
        return this.g == 1;
    }
}
