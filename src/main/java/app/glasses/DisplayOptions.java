package app.glasses;

import com.qode.arengine.xr.R;

import java.util.Collections;
import java.util.List;

// The side-by-side (3D) choice as the in-glasses menu shows and toggles it.
public final class DisplayOptions {
    public final PlayerGlasses glasses;
    public boolean enabled;

    public DisplayOptions(PlayerGlasses glasses) {
        this.glasses = glasses;
    }

    public boolean isSupported() {
        return glasses.controller.canSideBySide();
    }

    public boolean isEnabled() {
        return glasses.controller.is3dEnabled();
    }

    /** Applies a toggled choice to the machine, then describes it. */
    public List statusLines() {
        ConnectionMachine controller = glasses.controller;
        if (enabled != controller.hasPendingFlag()) {
            controller.pendingOverride = enabled;
            glasses.handleEvents(controller.emitConfigIfChanged());
        }
        return summary();
    }

    public List summary() {
        return Collections.singletonList(glasses.activity.getString(isEnabled() ? R.string.glasses_menu_3d_on : R.string.glasses_menu_3d_off));
    }
}
