package b1;

/** A row's pending move. */
public final class i_2 {
    public final h1_2 a;
    public final int b;
    public final int c;

    public i_2(h1_2 holder, int fromX, int fromY) {
        this.a = holder;
        this.b = fromX;
        this.c = fromY;
    }
}
