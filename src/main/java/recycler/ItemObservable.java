package recycler;

import java.util.ArrayList;

/** Tells the lists showing an adapter that its data changed. */
public final class ItemObservable {
    public final ArrayList lists = new ArrayList();

    public final void notifyChanged() {
        for (Object list : new ArrayList(lists)) {
            ((androidx.recyclerview.widget.RecyclerView) list).a();
        }
    }
}
