package callback;

/** A registered result callback with the contract that parses its results. */
public final class CallbackRecord {
    public final ResultCallback callback;
    public final androidx.fragment.app.ActivityResultContract contract;

    public CallbackRecord(ResultCallback callback, androidx.fragment.app.ActivityResultContract contract) {
        this.callback = callback;
        this.contract = contract;
    }
}
