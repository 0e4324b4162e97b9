package r;

/** Reasons for dropping an event, kept as ordinal + 1; a(reason) is the number stored for it. */
public final class e_2 {
    private e_2() {
    }

    public static int a(int reason) {
        return reason - 1;
    }
}
