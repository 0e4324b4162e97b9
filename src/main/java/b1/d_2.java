/*
 * Runs one batch of pending row animations for DefaultItemAnimator a, then drops the batch from
 * a's list for that kind.
 */
package b1;

import java.util.ArrayList;

/** Runs a batch of j's row animations: kind 0 moves, 1 changes, 2 additions. */
public final class d_2 implements Runnable {
    public final DefaultItemAnimator a;
    public final ArrayList b;
    public final int c;

    public d_2(DefaultItemAnimator animator, ArrayList batch, int kind) {
        this.a = animator;
        this.b = batch;
        this.c = kind;
    }

    @Override
    public final void run() {
        for (Object item : this.b) {
            switch (this.c) {
                // Kind 0 slides the row back to zero translation over duration e, kind 1 fades the
                // old row out over f, and any other kind fades a row in over g.
                case 0:
                    ((MoveInfo) item).a.a.animate().translationX(0f).translationY(0f).setDuration(this.a.e).start();
                    break;
                case 1:
                    ((ChangeInfo) item).a.a.animate().alpha(0f).setDuration(this.a.f).start();
                    break;
                default:
                    ((ViewHolder) item).a.animate().alpha(1f).setDuration(this.a.g).start();
                    break;
            }
        }
        this.b.clear();
        (this.c == 0 ? this.a.m : this.c == 1 ? this.a.n : this.a.l).remove(this.b);
    }
}
