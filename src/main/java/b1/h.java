package b1;

/** A row's pending change; a is the row whose old look fades out. */
public final class h {
    public final h1_2 a;

    public h(h1_2 oldHolder) {
        this.a = oldHolder;
    }
}
