package screen;

import android.content.pm.PackageManager;
import android.view.View;

import works.ar.arengine.app.HomeActivity;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/** Kind 0 activates the focused view for the input controller; kind 1 tells whether the device lacks a touchscreen. */
public final class HomeCallback implements Function0 {
    public final HomeActivity host;
    public final int kind;

    public HomeCallback(HomeActivity host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        if (kind == 1) {
            return !host.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
        }
        View focused = host.getCurrentFocus();
        if (focused != null) focused.performClick();
        return Unit.INSTANCE;
    }
}
