/*
 * Creates view models by reflection. When an application is present, it tries the public
 * one-argument constructors that accept it. Otherwise, or when none matches, it uses the
 * no-argument constructor.
 */
package androidx.lifecycle;

import android.app.Application;
import android.os.Bundle;

import java.lang.reflect.Constructor;

/**
 * The default view model factory of an activity: a model with an (Application) constructor gets
 * the application, any other model its no-argument constructor.
 */
public final class SavedStateViewModelFactory implements ViewModelFactory {
    public final Application f;
    public final LifecycleOwner g;
    public final Bundle h;

    public SavedStateViewModelFactory(Application application, LifecycleOwner owner, Bundle defaultArgs) {
        this.f = application;
        this.g = owner;
        this.h = defaultArgs;
    }

    @Override
    public final ViewModel create(Class modelClass) {
        try {
            if (f != null) {
                for (Constructor constructor : modelClass.getConstructors()) {
                    Class[] types = constructor.getParameterTypes();
                    // isAssignableFrom also matches a parameter typed as a supertype of
                    // Application, such as Context.
                    if (types.length == 1 && types[0].isAssignableFrom(Application.class)) {
                        return (ViewModel) constructor.newInstance(f);
                    }
                }
            }
            return (ViewModel) modelClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Any reflection failure, including a missing or inaccessible no-argument constructor,
            // surfaces as an unchecked RuntimeException.
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
