/*
 * Turns drag callbacks into a horizontal swipe-to-dismiss gesture whose rules come from the held
 * SwipeDismissBehavior. Capture records the pointer and the view's starting left edge in
 * originalX, and clamping, fading and the release decision all measure from that edge, so
 * onViewCaptured must run before the others for a given drag. On release the pointer is freed. The
 * view then either settles through a SettleRunnable or, when no settling starts, a dismissal is
 * reported straight to the behavior's listener.
 */
package behavior;

import android.view.View;
import android.view.ViewParent;

import androidx.emoji2.text.y_2;

import com.google.android.material.behavior.SwipeDismissBehavior;

import ui.Closeables;

import dismiss.DismissListener;
import dismiss.DismissTarget;

/**
 * A {@link Closeables} delegating calls to a {@link SwipeDismissBehavior SwipeDismissBehavior}.
 */
public final class SwipeDismissCallback extends Closeables {

  /**
   * -1 means no pointer owns the drag; it is set on capture and reset to -1 on release.
   */
  public int activePointerId = -1;

  /**
   * Left edge of the view at the moment it was captured.
   */
  public int originalX;
  public final SwipeDismissBehavior behavior;

  public SwipeDismissCallback(SwipeDismissBehavior swipeDismissBehavior) {
    this.behavior = swipeDismissBehavior;
  }

  @Override
  public final boolean tryCaptureView(View child, int pointerId) {
    // A second pointer cannot take over a drag another pointer already owns, but the same pointer
    // may capture again.
    return (activePointerId == -1 || activePointerId == pointerId)
        && behavior.r(child);
  }

  @Override
  public final int clampViewPositionHorizontal(View child, int left) {
    final boolean isRtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    int min, max;

    // Example, left-to-right, e of 0, originalX 100, width 300: the range is 100 to 400, so left
    // 50 clamps to 100 and left 500 clamps to 400. A value of 1 puts the range on the other side,
    // RTL swaps the two cases, and any other value allows a full width either way.
    if (behavior.e == 0) {
      if (isRtl) {
        min = originalX - child.getWidth();
        max = originalX;
      } else {
        min = originalX;
        max = originalX + child.getWidth();
      }
    } else if (behavior.e == 1) {
      if (isRtl) {
        min = originalX;
        max = originalX + child.getWidth();
      } else {
        min = originalX - child.getWidth();
        max = originalX;
      }
    } else {
      min = originalX - child.getWidth();
      max = originalX + child.getWidth();
    }

    return Math.min(Math.max(min, left), max);
  }

  @Override
  public final int clampViewPositionVertical(View child, int top) {
    // Returning the current top keeps the view from moving vertically.
    return child.getTop();
  }

  @Override
  public final int getViewHorizontalDragRange(View child) {
    return child.getWidth();
  }

  @Override
  public final void onViewCaptured(View capturedChild, int activePointerId) {
    this.activePointerId = activePointerId;

    originalX = capturedChild.getLeft();

    // Keep the parent from intercepting the touch events of the swipe
    final ViewParent parent = capturedChild.getParent();
    if (parent != null) {
      // d is true only while the requestDisallowInterceptTouchEvent call runs.
      behavior.d = true;
      parent.requestDisallowInterceptTouchEvent(true);
      behavior.d = false;
    }
  }

  @Override
  public final void onViewDragStateChanged(int state) {
    DismissListener listener = behavior.b;
    // With no listener the state change is ignored; states 1 and 2 both go to p, 0 goes to q, and
    // any other value does nothing.
    if (listener != null) {
      final DismissTarget target = listener.host.target;
      switch (state) {
        case 1:
        case 2:
          y_2.j().p(target);
          break;
        case 0:
          y_2.j().q(target);
          break;
      }
    }
  }

  @Override
  public final void onViewPositionChanged(View child, int left, int top) {
    // Example: width 400 with f 0.1 and g 0.6 gives 40 and 240; a swipe of 140 px gives alpha 1 -
    // 100/200 = 0.5.
    final float startAlphaSwipeDistance = child.getWidth() * behavior.f;
    final float endAlphaSwipeDistance = child.getWidth() * behavior.g;
    final float swipeDistance = (float) Math.abs(left - originalX);

    if (swipeDistance <= startAlphaSwipeDistance) {
      child.setAlpha(1);
    } else if (swipeDistance >= endAlphaSwipeDistance) {
      child.setAlpha(0);
    } else {
      // Update the alpha so that the view starts to become more transparent as the user
      // swipes away from the view's original position
      final float alpha = Math.min(
          Math.max(
              0f,
              1f - (swipeDistance - startAlphaSwipeDistance)
                  / (endAlphaSwipeDistance - startAlphaSwipeDistance)),
          1f);
      child.setAlpha(alpha);
    }
  }

  @Override
  public final void onViewReleased(View child, float xVelocity, float yVelocity) {
    this.activePointerId = -1;
    final int childWidth = child.getWidth();

    int targetLeft;
    boolean dismiss = false;

    // Any nonzero velocity decides by direction alone, whatever the distance. With zero velocity
    // the view must have moved at least half its width, for example 150 px for a width of 300.
    if (xVelocity != 0.f) {
      final boolean isRtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
      if (behavior.e == 2) {
        dismiss = true;
      } else if (behavior.e == 0) {
        dismiss = isRtl ? xVelocity < 0.f : xVelocity > 0.f;
      } else if (behavior.e == 1) {
        dismiss = isRtl ? xVelocity > 0.f : xVelocity < 0.f;
      }
    } else {
      final int currentLeft = child.getLeft();
      final int distance = currentLeft - originalX;
      final int thresh = Math.round(child.getWidth() * 0.5f);

      dismiss = Math.abs(distance) >= thresh;
    }

    if (dismiss) {
      // A fling to the left, or a view resting left of its start, leaves to the left
      targetLeft = xVelocity < 0.f || child.getLeft() < originalX
          ? originalX - childWidth : originalX + childWidth;
    } else {
      targetLeft = originalX;
    }

    // postOnAnimation runs the SettleRunnable on the next animation frame. If o returns false, a
    // dismissal is reported at once and a view that stays gets no further call.
    if (behavior.a.o(targetLeft, child.getTop())) {
      child.postOnAnimation(new SettleRunnable(behavior, child, dismiss));
    } else if (dismiss) {
      final DismissListener listener = behavior.b;
      if (listener != null) {
        listener.onDismiss(child);
      }
    }
  }
}
