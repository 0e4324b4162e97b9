package b1;

import android.view.View;

/** A list row: a is its view. */
public class h1_2 {
    public final View a;

    public h1_2(View itemView) {
        this.a = itemView;
    }
}
