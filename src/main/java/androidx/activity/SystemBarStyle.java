package androidx.activity;

import kotlin.jvm.functions.Function1;

/** A system bar style: transparent scrims, and f tells from the resources whether the bar is dark. */
public final class SystemBarStyle {
    public final Function1 f;

    public SystemBarStyle(Function1 detectDarkMode) {
        this.f = detectDarkMode;
    }
}
