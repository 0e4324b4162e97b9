package insets;

import android.os.Build;
import android.view.View;

/**
 * A view's accessibility property: set through the framework from API minSdk on, and kept in the
 * view's tag tagKey before that. kind 1 is the state description.
 */
public final class AccessibilityProperty {
    public final int tagKey;
    public final Class type;
    public final int contentChangeType;
    public final int minSdk;
    public final int kind;

    public AccessibilityProperty(int tagKey, Class type, int contentChangeType, int minSdk, int kind) {
        this.tagKey = tagKey;
        this.type = type;
        this.contentChangeType = contentChangeType;
        this.minSdk = minSdk;
        this.kind = kind;
    }

    public final void set(View view, Object value) {
        if (Build.VERSION.SDK_INT >= this.minSdk) {
            view.setStateDescription((CharSequence) value);
            return;
        }
        Object old = view.getTag(this.tagKey);
        if (value == null ? old == null : value.equals(old)) {
            return;
        }
        view.setTag(this.tagKey, value);
        if (view.isAttachedToWindow()) {
            view.sendAccessibilityEvent(2048);
        }
    }
}
