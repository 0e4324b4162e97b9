package app.bridge;

/** Why an import was refused; the order is the one ImportActivity.showError reads. */
public enum ImportError {
    EMPTY, NOT_A_ZIP, NOT_A_PROJECT, UNSAFE_PATH, LINK_ENTRY, DUPLICATE, TOO_MANY_ENTRIES, TOO_BIG, DAMAGED,
    NEWER_FORMAT, NO_SPACE, UNREADABLE, CANCELLED
}
