package o0;

import android.view.View;
import android.widget.ListView;

/**
 * Scrolls list v while a touch rests near its edge. t is set while the scroll step (PlayerTicker
 * kind 14) runs, r asks it to restart its timing, s to cancel the list's own touch first.
 */
public final class ListViewAutoScrollHelper {
    public final View h;
    public final ListView v;
    public final Scroller f = new Scroller();
    public boolean r;
    public boolean s;
    public boolean t;

    public ListViewAutoScrollHelper(ListView list) {
        this.h = list;
        this.v = list;
    }

    // Whether the list can still scroll the way the scroller is going.
    public final boolean e() {
        int dy = (int) this.f.d;
        return dy != 0 && this.v.canScrollList(dy > 0 ? 1 : -1);
    }

    /**
     * Ramps the scroll up and down: d is the direction and speed, e the start, f the last step, g
     * the stop time (-1 while running), h the value at the stop, i the ramp-down time.
     */
    public static final class Scroller {
        public float d;
        public long e;
        public long f;
        public long g = -1L;
        public float h;
        public int i = 500;
        public int j = 500;

        public final float a(long now) {
            if (now < this.e) {
                return 0f;
            }
            if (this.g < 0L || now < this.g) {
                return Math.min(1f, (now - this.e) / (float) this.j) * 0.5f;
            }
            float fall = Math.min(1f, (now - this.g) / (float) this.i);
            return 1f - this.h + this.h * fall;
        }
    }
}
