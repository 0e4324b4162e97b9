package devicereport;

/** A report line: its label resource, and either a text resource (resId) or raw text. */
public final class LabeledValue {
    public final String text;
    public final int labelResId;
    public final int resId;

    public LabeledValue(String text, int labelResId, int resId) {
        this.text = text;
        this.labelResId = labelResId;
        this.resId = resId;
    }
}
