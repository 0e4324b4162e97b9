package app.glasses;

// A two-finger tap, which opens or closes the menu.
public enum ToggleMenuAction implements TouchAction {
    INSTANCE
}
