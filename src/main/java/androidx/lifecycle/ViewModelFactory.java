package androidx.lifecycle;

/** Makes the view model of the given class for a provider. */
public interface ViewModelFactory {
    ViewModel create(Class modelClass);
}
