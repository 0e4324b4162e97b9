package app.player;

// Tried in this order for the menu button.
public enum HudCorner {
    BOTTOM_END,
    BOTTOM_START,
    TOP_END,
    TOP_START
}
