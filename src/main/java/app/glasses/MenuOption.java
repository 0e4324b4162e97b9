package app.glasses;

// The in-glasses menu entries; callers match them by ordinal.
public enum MenuOption {
    RECENTRE,
    SIDE_BY_SIDE,
    PLACE_AGAIN,
    RESTART,
    BACK,
    CLOSE_PROJECT,
    CLOSE_MENU
}
