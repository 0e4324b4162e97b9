package message;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import com.qode.arengine.xr.R;

/**
 * A bar with a short message at the bottom of parent. The shared manager (y_2.j()) shows one bar
 * at a time and hides it when its duration is over.
 */
public final class MessageBar {
    public static final int[] styleAttrs = {R.attr.snackbarButtonStyle, R.attr.snackbarTextViewStyle};

    public final Context context;
    public final ViewGroup parent;
    public final FrameLayout view;
    public final View content;
    public final AccessibilityManager accessibilityManager;
    public final MessageCallback managerCallback = new MessageCallback(this);
    public final dismiss.DismissTarget target = managerCallback;
    public int duration;

    public MessageBar(Context context, ViewGroup parent, View content, Object contentViewCallback) {
        this.context = context;
        this.parent = parent;
        this.content = content;
        this.view = new FrameLayout(context);
        this.view.addView(content);
        // The view keeps its bar, so the manager's weakly held callback lives while the bar is on screen.
        this.view.setTag(this);
        this.accessibilityManager = context.getSystemService(AccessibilityManager.class);
    }

    /** Puts the bar at the bottom of its parent and starts its timeout. */
    public final void show() {
        if (view.getParent() == null) {
            parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        androidx.emoji2.text.y_2.j().l(managerCallback);
    }

    /** Takes the bar away and lets the manager show the next one. */
    public final void hide(int event) {
        ViewGroup current = (ViewGroup) view.getParent();
        if (current != null) {
            current.removeView(view);
        }
        androidx.emoji2.text.y_2.j().m(managerCallback);
    }
}
