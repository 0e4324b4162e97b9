package tasks;

import com.google.android.material.sidesheet.SideSheetBehavior;

/** Kind 1 puts a side sheet in a state. */
public final class StateRunnable implements Runnable {
    public final Object target;
    public final int state;

    public StateRunnable(Object target, int state, int kind) {
        this.target = target;
        this.state = state;
    }

    @Override
    public final void run() {
        ((SideSheetBehavior) target).r(state);
    }
}
