package b1;

import android.view.View;

/** A list row: a is its view. */
public class ViewHolder {
    public final View a;

    public ViewHolder(View itemView) {
        this.a = itemView;
    }
}
