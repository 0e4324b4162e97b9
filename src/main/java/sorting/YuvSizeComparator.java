package sorting;

import java.util.Comparator;

import app.camera.YuvSize;

/** Orders camera output sizes: kind 2 puts the largest area first, then the wider size. */
public final class YuvSizeComparator implements Comparator {
    public final int kind;

    public YuvSizeComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        YuvSize x = (YuvSize) a;
        YuvSize y = (YuvSize) b;
        int byArea = Long.compare((long) y.width * y.height, (long) x.width * x.height);
        return byArea != 0 ? byArea : Integer.compare(y.width, x.width);
    }
}
