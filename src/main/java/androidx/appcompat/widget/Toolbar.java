/*
 * Lays out every child over the toolbar's whole area and holds a menu view whose presenter can pop
 * up an overflow PopupMenu; l() shows that popup only when it has something to show.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

/** A toolbar; f is its menu view, whose presenter y shows the overflow menu. */
public class Toolbar extends ViewGroup {
    public MenuView f;

    public Toolbar(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child gets the toolbar's own size with its origin at 0,0, so children stack
            // over one another; for example, l=10 and r=110 give every child a width of 100.
            child.layout(0, 0, r - l, b - t);
        }
    }

    public static final class MenuView extends LinearLayout {
        public Presenter y;

        public MenuView(Context context) {
            super(context);
        }
    }

    public static final class Presenter {
        public final PopupMenu overflow;

        public Presenter(PopupMenu overflow) {
            this.overflow = overflow;
        }

        public final boolean l() {
            // Returns false without showing anything when there is no popup or none of its menu
            // items is visible; it returns true only after show().
            if (this.overflow == null || !this.overflow.getMenu().hasVisibleItems()) {
                return false;
            }
            this.overflow.show();
            return true;
        }
    }
}
