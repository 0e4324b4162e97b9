package com.google.android.material.behavior;

import android.view.View;

/**
 * Lets a view be swiped away: a drags it, b is told when it is gone, e is the direction (0 to the
 * end, 1 to the start, 2 either), and it fades out between f and g of its width. d is set while
 * it asks its parent to stop intercepting.
 */
public class SwipeDismissBehavior {
    public q0.ViewDragHelper a;
    public dismiss.DismissListener b;
    public boolean d;
    public int e = 2;
    public float f = 0f;
    public float g = 0.5f;

    /** Whether child may be swiped away. */
    public boolean r(View child) {
        return true;
    }
}
