package devicereport;

/** The link status line: a string resource with an optional integer or text argument. */
public final class LinkMessage {
    public final int resId;
    public final Integer intArg;
    public final String textArg;

    // Bit 2 leaves intArg out, bit 4 textArg.
    public LinkMessage(int resId, Integer intArg, String textArg, int defaults) {
        this.resId = resId;
        this.intArg = (defaults & 2) != 0 ? null : intArg;
        this.textArg = (defaults & 4) != 0 ? null : textArg;
    }
}
