/*
 * Gets a view's insets and returns the insets to pass on.
 */
package insets;

import android.view.View;

public interface InsetsListener {
    InsetsSnapshot applyInsets(View view, InsetsSnapshot insets);
}
