package androidx.lifecycle;

/** Has a lifecycle. */
public interface LifecycleOwner {
    LifecycleRegistry getLifecycle();
}
