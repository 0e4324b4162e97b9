/*
 * Builds one view per adapter item with no recycling, stacks the views vertically and scrolls the
 * whole view with scrollTo. Each touch gesture first goes to the item listeners. The first
 * listener that intercepts owns the gesture until it ends; otherwise the list tracks vertical
 * drags past the touch slop itself. Rebuilding through a() keeps holder order equal to child
 * order, which getChildViewHolder relies on.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

import recycler.ItemViewHolder;
import recycler.RowAdapter;
import recycler.TouchListener;

/**
 * A vertical list of one row per adapter item that scrolls by dragging. t holds the item touch
 * listeners (u is the one that took the current gesture), E the helpers told when a row view
 * leaves, F the item decorations; G holds the row holders in order.
 */
public class RecyclerView extends ViewGroup {
    public final ArrayList t = new ArrayList();
    public TouchListener u;
    public ArrayList E;
    public final ArrayList F = new ArrayList();
    public final ArrayList G = new ArrayList();
    public RowAdapter H;
    public b1.LayoutManager I;
    public final int J;
    /**
     * Y of the last drag step, or of ACTION_DOWN until dragging starts, so the slop is measured
     * from the down point.
     */
    public float K;
    public boolean L;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.J = ViewConfiguration.get(context).getScaledTouchSlop();
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    /** The row animator, and whether its pending run is posted (PlayerTicker kind 6). */
    public b1.DefaultItemAnimator O;
    public boolean p0;

    public final b1.LayoutManager getLayoutManager() {
        return this.I;
    }

    /** The space the item decorations keep around a row; this list's decorations keep none. */
    public final Rect K(View child) {
        return new Rect();
    }

    public final void setLayoutManager(b1.LayoutManager layoutManager) {
        this.I = layoutManager;
        layoutManager.f = this;
        requestLayout();
    }

    public final void setAdapter(RowAdapter adapter) {
        // Takes this list off the previous adapter's observable before the new adapter gets it;
        // then every row is rebuilt.
        if (H != null) {
            H.observable.lists.remove(this);
        }
        this.H = adapter;
        adapter.observable.lists.add(this);
        a();
    }

    /** Rebuilds every row from the adapter. */
    public final void a() {
        // Each child is reported to every helper in E before removal. The copy keeps the loop
        // valid if a helper changes E while being told.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (E != null) {
                for (Object listener : new ArrayList(E)) {
                    ((recycler.SwipeTouchHelper) listener).onChildViewDetached(child);
                }
            }
        }
        removeAllViews();
        // Views and holders are cleared and refilled together, so holder i is always the holder of
        // child i.
        G.clear();
        if (H != null) {
            int count = H.getItemCount();
            for (int position = 0; position < count; position++) {
                // Every item gets a new holder that is created and bound, so a rebuild costs one
                // create and one bind per item.
                ItemViewHolder holder = H.onCreateViewHolder(this);
                holder.position = position;
                H.onBindViewHolder(holder, position);
                G.add(holder);
                addView(holder.itemView);
            }
        }
        requestLayout();
        invalidate();
    }

    /** Adds an item decoration. */
    public final void g(Object decoration) {
        F.add(decoration);
        requestLayout();
    }

    /** Removes an item decoration. */
    public final void W(Object decoration) {
        F.remove(decoration);
        requestLayout();
    }

    public final ItemViewHolder getChildViewHolder(View child) {
        int index = indexOfChild(child);
        return index >= 0 && index < G.size() ? (ItemViewHolder) G.get(index) : null;
    }

    /** The row view under x, y (in this view's coordinates), or null. */
    public final View findChildViewUnder(float x, float y) {
        // Rows sit in content coordinates, so scrollY is added: scrolled 300, a touch at y 50
        // tests content y 350. The scan runs last to first and counts translation, so a row moved
        // sideways is hit where it is drawn.
        float contentY = y + getScrollY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            if (x >= child.getLeft() + tx && x <= child.getRight() + tx && contentY >= child.getTop() + ty && contentY <= child.getBottom() + ty) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int total = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A fixed layout height is measured exactly. MATCH_PARENT or WRAP_CONTENT (both
            // negative) leaves the height unspecified, so the row takes its content height.
            int childHeightSpec = params != null && params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), childHeightSpec);
            total += child.getMeasuredHeight();
            if (params instanceof MarginLayoutParams) {
                total += ((MarginLayoutParams) params).topMargin + ((MarginLayoutParams) params).bottomMargin;
            }
        }
        // Padding 8 and 8 with rows of 100 and 60 and no margins gives 176, which an AT_MOST 150
        // spec cuts to 150.
        setMeasuredDimension(width, resolveSize(total, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            if (params instanceof MarginLayoutParams) {
                top += ((MarginLayoutParams) params).topMargin;
            }
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
            if (params instanceof MarginLayoutParams) {
                top += ((MarginLayoutParams) params).bottomMargin;
            }
        }
        // Pulls the scroll back when the content got shorter, so the list never rests past its
        // end.
        scrollTo(0, Math.min(getScrollY(), b()));
    }

    /** How far the rows can scroll. */
    public final int b() {
        int bottom = getPaddingBottom();
        if (getChildCount() > 0) {
            bottom += getChildAt(getChildCount() - 1).getBottom();
        }
        // Last row bottom 1200, bottom padding 10 and height 800 give 410. With no rows, or
        // content shorter than the view, the range is 0.
        return Math.max(0, bottom - getHeight());
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return params instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) params) : new MarginLayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        // Only margin params are accepted, so added views get converted params and the margin
        // casts in measure and layout hold.
        return params instanceof MarginLayoutParams;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            u = null;
        }
        // Once a listener owns the gesture, every later event is intercepted and forwarded to it
        // by onTouchEvent.
        if (u != null) {
            return true;
        }
        for (Object listener : new ArrayList(t)) {
            if (((TouchListener) listener).onInterceptTouchEvent(this, ev)) {
                u = (TouchListener) listener;
                return true;
            }
        }
        if (action == MotionEvent.ACTION_DOWN) {
            K = ev.getY();
            L = false;
        } else if (action == MotionEvent.ACTION_MOVE && !L && Math.abs(ev.getY() - K) > J) {
            L = true;
            K = ev.getY();
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        // Returning true once dragging takes the rest of the gesture away from the rows.
        return L;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        TouchListener listener = u;
        if (listener != null) {
            listener.onTouchEvent(this, ev);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                u = null;
            }
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                K = ev.getY();
                L = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                // dy is positive when the finger moves up, which raises scrollY.
                float dy = K - ev.getY();
                if (!L && Math.abs(dy) > J) {
                    L = true;
                }
                if (L) {
                    // The int cast drops fractions, so a 2.7-pixel step scrolls 2. The result is
                    // clamped between 0 and b().
                    scrollTo(0, Math.max(0, Math.min(b(), getScrollY() + (int) dy)));
                    K = ev.getY();
                }
                return true;
            }
            default:
                // Up, cancel and any other action end the drag.
                L = false;
                return true;
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        for (Object listener : new ArrayList(t)) {
            ((TouchListener) listener).onRequestDisallowInterceptTouchEvent(disallow);
        }
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        Rect rect = new Rect(0, 0, focused.getWidth(), focused.getHeight());
        offsetDescendantRectToMyCoords(focused, rect);
        int visibleTop = getScrollY() + getPaddingTop();
        int visibleBottom = getScrollY() + getHeight() - getPaddingBottom();
        // A view above the visible area scrolls to its top. A view below scrolls by its overshoot,
        // but never past its own top. With 0 to 800 visible and a view at 900 to 1900, min(1100,
        // 900) scrolls 900.
        int delta = rect.top < visibleTop ? rect.top - visibleTop : rect.bottom > visibleBottom ? Math.min(rect.bottom - visibleBottom, rect.top - visibleTop) : 0;
        if (delta != 0) {
            scrollTo(0, Math.max(0, Math.min(b(), getScrollY() + delta)));
        }
    }
}
