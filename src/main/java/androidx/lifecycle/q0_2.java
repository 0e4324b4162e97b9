package androidx.lifecycle;

/** Makes the view model of the given class for a provider. */
public interface q0_2 {
    n0_2 a(Class modelClass);
}
