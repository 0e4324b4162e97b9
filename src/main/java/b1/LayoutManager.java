package b1;

/** Places the rows of a list; f is the list it serves, v() its row view count. */
public class LayoutManager {
    public androidx.recyclerview.widget.RecyclerView f;

    /** Whether the rows can scroll sideways. */
    public boolean d() {
        return false;
    }

    /** Whether the rows can scroll up and down. */
    public boolean e() {
        return false;
    }

    public final int v() {
        return f == null ? 0 : f.getChildCount();
    }

    /** The adapter position of a row view. */
    public static int H(android.view.View view) {
        android.view.ViewParent parent = view.getParent();
        return parent instanceof androidx.recyclerview.widget.RecyclerView ? ((androidx.recyclerview.widget.RecyclerView) parent).indexOfChild(view) : -1;
    }
}
