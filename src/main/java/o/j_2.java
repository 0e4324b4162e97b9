package o;

/** A small map (from spring to its start time). */
public final class j_2 extends java.util.HashMap {
}
