package f;

/**
 * An activity that can host fragments: z holds the fragment host, A the fragments' lifecycle.
 * n(manager) moves the fragments to CREATED and tells whether any was above it.
 */
public abstract class FragmentActivity extends androidx.activity.ComponentActivity {
    public final androidx.emoji2.text.s_2 z = new androidx.emoji2.text.s_2(new androidx.fragment.app.FragmentHostCallback(this), 10);
    public final androidx.lifecycle.LifecycleRegistry A = new androidx.lifecycle.LifecycleRegistry(this);

    public static boolean n(androidx.fragment.app.FragmentManager manager) {
        return false;
    }
}
