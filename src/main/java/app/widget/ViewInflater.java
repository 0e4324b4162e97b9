/*
 * Creates views during inflation. Fixed factory methods build compat versions of common widgets
 * with their default style attributes. createView loads any other class by name, looks up its
 * (Context, AttributeSet) constructor through reflection and caches that constructor in a static
 * map shared by all instances.
 */
package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.qode.arengine.xr.R;

import java.lang.reflect.Constructor;

import compat.CompatButton;
import compat.CompatCheckBox;
import compat.CompatEditText;
import compat.CompatImageView;
import compat.CompatTextView;
import maps.CompactMap;

public class ViewInflater {
    public static final Class<?>[] constructorSignature;
    public static final CompactMap constructorCache = new CompactMap(0);
    public static final int[] onClickAttrs = new int[]{android.R.attr.onClick};
    public static final String[] widgetPackagePrefixes = new String[]{"android.widget.", "android.view.", "android.webkit."};

    public final Object[] constructorArgs = new Object[2];

    public ViewInflater() {
    }

    public CompatTextView createTextView(Context context, AttributeSet attrs) {
        return new CompatTextView(context, attrs);
    }

    public CompatButton createButton(Context context, AttributeSet attrs) {
        return new CompatButton(context, attrs, R.attr.buttonStyle);
    }

    public CompatCheckBox createCheckBox(Context context, AttributeSet attrs) {
        return new CompatCheckBox(context, attrs, R.attr.checkboxStyle);
    }

    public CompatEditText createEditText(Context context, AttributeSet attrs) {
        return new CompatEditText(context, attrs);
    }

    public CompatImageView createImageView(Context context, AttributeSet attrs) {
        return new CompatImageView(context, attrs);
    }

    public final View createView(Context context, String name, String prefix) {
        // The cache key is the bare name without its prefix. Once a name resolves under one
        // prefix, later calls reuse that constructor whatever prefix they pass.
        Constructor<?> constructor = (Constructor<?>) constructorCache.get(name);
        try {
            if (constructor == null) {
                // initialize=false loads the class without running its static initializer yet. A
                // null prefix means the name is already fully qualified; otherwise, for example,
                // "android.widget." + "TextView" is loaded.
                Class<?> clazz = Class.forName((prefix != null) ? prefix + name : name, false, context.getClassLoader());
                constructor = clazz.asSubclass(View.class).getConstructor(constructorSignature);
                constructorCache.put(name, constructor);
            }
            constructor.setAccessible(true);
            // Any failure returns null instead of throwing. Examples are an unknown class, a class
            // that is not a View, or a class with no two-argument constructor.
            return (View) constructor.newInstance(constructorArgs);
        } catch (Exception e) {
            return null;
        }
    }

    static {
        constructorSignature = new Class<?>[]{Context.class, AttributeSet.class};
    }
}
