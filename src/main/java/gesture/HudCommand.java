package gesture;

// HudInputController switches on the ordinal.
public enum HudCommand {
    GAZE_SELECT,
    OPEN_MENU,
    CLOSE,
    NONE
}
