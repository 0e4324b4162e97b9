package c1;

/**
 * Restores an owner's saved state once it is recreated; isAllowingSavingState is true while the
 * owner is started.
 */
public final class SavedStateRegistry {
    public boolean isAllowingSavingState;
}
