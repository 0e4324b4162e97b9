package app.control;

import app.glasses.MenuTarget;
import app.glasses.PlayerGlasses;

// The touchpad's listener: the glasses the touches go to.
public final class ControllerHolder implements MenuTarget {
    public final PlayerGlasses glasses;

    public ControllerHolder(PlayerGlasses glasses) {
        this.glasses = glasses;
    }
}
