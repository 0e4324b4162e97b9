package behavior;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import ui.Closeables;

/**
 * Helper class for creating callbacks to provide the animations for sliding views out of the edges
 * of the screen.
 */
public final class EdgeSlideCallback extends Closeables {
  /**
   * The edge to animate the slide out action: 0 is the bottom, 1 the left, any other the right.
   */
  public final int edge;

  public EdgeSlideCallback(int edge) {
    this.edge = edge;
  }

  /**
   * Maps edge 0 to 1, edge 1 to 2 and any other edge to 0.
   */
  @Override
  public final int getSlideEdge() {
    switch (edge) {
      case 0:
        return 1;
      case 1:
        return 2;
      default:
        return 0;
    }
  }

  /**
   * Size along the slide axis plus the margin on the exit side. For example, a view 200 wide with
   * a 16 left margin gives 216.
   */
  @Override
  public final int getSizeWithMargin(View view, ViewGroup.MarginLayoutParams params) {
    switch (edge) {
      case 1:
        return view.getMeasuredWidth() + params.leftMargin;
      case 0:
        return view.getMeasuredHeight() + params.bottomMargin;
      default:
        return view.getMeasuredWidth() + params.rightMargin;
    }
  }

  /**
   * The left edge moves by the negative margin and the others by the positive one, so the view
   * leaves past its own edge.
   */
  @Override
  public final ViewPropertyAnimator slideOut(View view, int margin) {
    switch (edge) {
      case 1:
        return view.animate().translationX(-margin);
      case 0:
        return view.animate().translationY(margin);
      default:
        return view.animate().translationX(margin);
    }
  }
}
