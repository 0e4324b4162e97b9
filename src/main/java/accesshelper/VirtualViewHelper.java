package accesshelper;

import android.view.View;

import java.util.ArrayList;

import nodeinfo.NodeInfoWrapper;

/** Describes parts of a host view to accessibility services as virtual views. */
public abstract class VirtualViewHelper extends View.AccessibilityDelegate {
    public final View host;

    public VirtualViewHelper(View host) {
        this.host = host;
    }

    public abstract void getVisibleVirtualViews(ArrayList ids);

    public abstract void onPopulateNodeForVirtualView(int id, NodeInfoWrapper node);

    public abstract void onVirtualViewKeyboardFocusChanged(int id, boolean focused);
}
