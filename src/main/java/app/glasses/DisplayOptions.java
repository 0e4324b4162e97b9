package app.glasses;

import java.util.List;

// The in-glasses menu's view of ConnectionMachine: the side-by-side (3D) choice and the stop.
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

    /** The machine's config request for the toggled choice, as the side-by-side switch makes it. */
    public List sideBySideRequest() {
        glasses.controller.pendingOverride = enabled;
        return glasses.controller.emitConfigIfChanged();
    }

    /** The menu's Back: the machine's stop, as the touchpad popup's "back to phone" makes it. */
    public List stop() {
        return glasses.controller.stopSession();
    }
}
