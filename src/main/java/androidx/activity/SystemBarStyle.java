package androidx.activity;

/** A system bar style: transparent scrims, and f tells from the resources whether the bar is dark. */
public final class SystemBarStyle {
    public final n3.l_2 f;

    public SystemBarStyle(n3.l_2 detectDarkMode) {
        this.f = detectDarkMode;
    }
}
