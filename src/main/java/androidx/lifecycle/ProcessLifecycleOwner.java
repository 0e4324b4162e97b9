package androidx.lifecycle;

/**
 * The lifecycle of the whole process: f counts started and g resumed activities; h and i record
 * that pause and stop were sent.
 */
public final class ProcessLifecycleOwner implements LifecycleOwner {
    public int f;
    public int g;
    public boolean h = true;
    public boolean i = true;
    public final LifecycleRegistry registry = new LifecycleRegistry(this);

    @Override
    public final LifecycleRegistry getLifecycle() {
        return registry;
    }
}
