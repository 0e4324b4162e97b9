/*
 * Forwards action and class-name changes to the wrapped AccessibilityNodeInfo, unwrapping each
 * NodeAction to its platform action before adding it.
 */
package nodeinfo;

import android.view.accessibility.AccessibilityNodeInfo;

public final class NodeInfoWrapper {
    public final AccessibilityNodeInfo info;

    public NodeInfoWrapper(AccessibilityNodeInfo info) {
        this.info = info;
    }

    public final void addAction(NodeAction action) {
        info.addAction(action.action);
    }

    public final void setClassName(CharSequence name) {
        info.setClassName(name);
    }
}
