package androidx.lifecycle;

/**
 * The lifecycle of the whole process: f counts started and g resumed activities; h and i record
 * that pause and stop were sent.
 */
public final class c0_2 implements s_2 {
    public int f;
    public int g;
    public boolean h = true;
    public boolean i = true;
    public final u_2 k = new u_2(this);

    @Override
    public final u_2 d() {
        return k;
    }
}
