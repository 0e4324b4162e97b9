/*
 * Reads vertical positions for a RecyclerView: b and e give a child's bottom and top, k the top
 * padding, and l the height left inside both paddings.
 */
package androidx.emoji2.text;

import android.view.View;

/** Measures row views along a vertical list f. */
public final class OrientationHelper {
    public final androidx.recyclerview.widget.RecyclerView f;

    public OrientationHelper(androidx.recyclerview.widget.RecyclerView list) {
        this.f = list;
    }

    public final int b(View view) {
        return view.getBottom();
    }

    public final int e(View view) {
        return view.getTop();
    }

    public final int k() {
        return f.getPaddingTop();
    }

    public final int l() {
        // Example: a height of 800 with 16 top and 24 bottom padding gives 760.
        return f.getHeight() - f.getPaddingTop() - f.getPaddingBottom();
    }
}
