package gesture;

// The line-up panel's rows, in the order select cycles through them.
public enum LineupMode {
    MOVE,
    DEPTH_AND_TURN,
    SIZE,
    FINISH;

    public static final g3.a_2 entries = new g3.a_2(values());
}
