package recycler;

import android.view.View;

/** One row of a list: its view and the adapter position it shows. */
public class ItemViewHolder {
    public final View itemView;
    public int position = -1;

    public ItemViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
