package app.bridge;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The ids of the import folders in use, which the stale-folder sweep skips. */
public final class ImportRegistry {
    public static final Set active = ConcurrentHashMap.newKeySet();
}
