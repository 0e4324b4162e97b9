package recycler;

import java.util.ArrayList;

/** Tells the lists f showing an adapter that its data changed (b). */
public final class ItemObservable {
    public final ArrayList f = new ArrayList();

    public final void b() {
        for (Object list : new ArrayList(f)) {
            ((androidx.recyclerview.widget.RecyclerView) list).a();
        }
    }
}
