package result;

/** Starts the registered contract f under key g of registry h; the result goes to its callback. */
public final class ResultLauncher {
    public final androidx.fragment.app.ActivityResultContract f;
    public final String g;
    public final androidx.activity.ActivityResultRegistry h;

    public ResultLauncher(androidx.activity.ActivityResultRegistry registry, String key, androidx.fragment.app.ActivityResultContract contract) {
        this.h = registry;
        this.g = key;
        this.f = contract;
    }

    public final void launch(Object input) {
        h.onLaunch(g, f, input);
    }
}
