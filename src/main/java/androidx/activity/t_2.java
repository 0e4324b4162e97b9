package androidx.activity;

/** A task that b(task) runs; it carries n3.a_2 work in f. */
public final class t_2 {
    public final n3.a_2 f;

    public t_2(n3.a_2 work) {
        this.f = work;
    }

    public static void b(t_2 task) {
        task.f.a();
    }
}
