package b1;

/** A row's pending change; a is the row whose old look fades out. */
public final class ChangeInfo {
    public final ViewHolder a;

    public ChangeInfo(ViewHolder oldHolder) {
        this.a = oldHolder;
    }
}
