package c3;

import java.util.AbstractCollection;

/** A read-only collection base that prints itself as a marker inside its own listing. */
public abstract class d_2 extends AbstractCollection {
    public String toString() {
        return kotlin.collections.CollectionsKt.joinToString(this, ", ", "[", "]", -1, "...", new app.bridge.CallbackDispatcher(this, 1));
    }
}
