package recycler;

import android.view.View;

/** Says which ways a row may be swiped (4 left, 8 right) and is told when one was. */
public abstract class ItemCallback {
    public static final int LEFT = 4;
    public static final int RIGHT = 8;

    public abstract int getSwipeDirections(ItemViewHolder holder);

    public abstract void onSwiped(ItemViewHolder holder, int direction);

    /** Puts a row back where it was. */
    public static void clearView(ItemViewHolder holder) {
        View view = holder.itemView;
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setAlpha(1f);
    }
}
