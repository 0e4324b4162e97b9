package androidx.lifecycle;

import android.app.Application;
import android.os.Bundle;

import java.lang.reflect.Constructor;

/**
 * The default view model factory of an activity: a model with an (Application) constructor gets
 * the application, any other model its no-argument constructor.
 */
public final class l0_2 implements q0_2 {
    public final Application f;
    public final s_2 g;
    public final Bundle h;

    public l0_2(Application application, s_2 owner, Bundle defaultArgs) {
        this.f = application;
        this.g = owner;
        this.h = defaultArgs;
    }

    @Override
    public final n0_2 a(Class modelClass) {
        try {
            if (f != null) {
                for (Constructor constructor : modelClass.getConstructors()) {
                    Class[] types = constructor.getParameterTypes();
                    if (types.length == 1 && types[0].isAssignableFrom(Application.class)) {
                        return (n0_2) constructor.newInstance(f);
                    }
                }
            }
            return (n0_2) modelClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
