package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** The view models of one owner by key; clear() clears them all. */
public final class ViewModelStore {
    public final LinkedHashMap map = new LinkedHashMap();

    public final void clear() {
        ArrayList models = new ArrayList(map.values());
        map.clear();
        for (Object model : models) {
            ((ViewModel) model).clear();
        }
    }
}
