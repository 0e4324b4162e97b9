package androidx.activity;

/** Clears the input method manager's hold on a destroyed activity's views. */
public final class ImmLeaksCleaner {
    public static int a;
}
