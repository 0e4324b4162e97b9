package androidx.lifecycle;

import android.os.Bundle;

/** The saved state of an owner's state handles; a(provider) is what gets saved. */
public final class SavedStateHandlesProvider {
    public final Bundle f = new Bundle();

    public static Bundle a(SavedStateHandlesProvider provider) {
        return new Bundle(provider.f);
    }
}
