package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

/** The end of a fragment view's exit transition: b lets go of view c, and d is told. */
public final class g {
    public final ViewGroup b;
    public final View c;
    public final Done d;

    public g(ViewGroup container, View view, Done done) {
        this.b = container;
        this.c = view;
        this.d = done;
    }

    public interface Done {
        void d();
    }
}
