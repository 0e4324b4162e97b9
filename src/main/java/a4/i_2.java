package a4;

/** Work for an event store's transaction: kind 4 schedules an upload for every active context. */
public final class i_2 implements s1.CriticalSection {
    public final Object f;
    public final int g;

    public i_2(Object owner, int kind) {
        this.f = owner;
        this.g = kind;
    }

    @Override
    public final void b() {
        new app.bridge.EventLogSink(f, g).b();
    }
}
