package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** The view models of one owner by key; a() clears them all. */
public final class ViewModelStore {
    public final LinkedHashMap f = new LinkedHashMap();

    public final void a() {
        ArrayList models = new ArrayList(f.values());
        f.clear();
        for (Object model : models) {
            ((ViewModel) model).a();
        }
    }
}
