package b3;

import java.io.Serializable;

public final class a_2<A, B> implements Serializable {
    public final A f;
    public final B g;

    public a_2(A first, B second) {
        this.f = first;
        this.g = second;
    }

    public final A component1() {
        return this.f;
    }

    public final B component2() {
        return this.g;
    }
}
