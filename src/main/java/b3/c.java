package b3;

public final class c {
    public static final c c = new c();

    public final String toString() {
        return "kotlin.Unit";
    }
}
