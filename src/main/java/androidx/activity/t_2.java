package androidx.activity;

import kotlin.jvm.functions.Function0;

/** A task that b(task) runs; it carries Function0 work in f. */
public final class t_2 {
    public final Function0 f;

    public t_2(Function0 work) {
        this.f = work;
    }

    public static void b(t_2 task) {
        task.f.invoke();
    }
}
