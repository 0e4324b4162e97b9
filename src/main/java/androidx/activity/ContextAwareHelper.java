package androidx.activity;

import android.content.Context;

/** Holds the activity's context from onCreate until it is destroyed. */
public final class ContextAwareHelper {
    public Context context;
}
