package com.google.android.material.datepicker;

/** A date picker that is not set up: G() fails. */
public final class n_2 {
    public final void G() {
        throw new IllegalStateException("The date picker has no selection set.");
    }
}
