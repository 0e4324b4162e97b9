/*
 * Presents a chip to accessibility services as virtual views. Id 0 stands for the chip and id 1
 * for its close icon; id 1 is listed only while the chip's close-icon conditions hold. Populating
 * id 1 gives it a description, bounds, a click action and the Button class name, while any other
 * id gets an empty description. Keyboard focus on id 1 is kept in the chip's r and pushed into the
 * close icon's drawable state.
 */
package app.chip;

import accesshelper.VirtualViewHelper;

import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import com.google.android.material.chip.Chip;
import com.qode.arengine.xr.R;

import java.util.ArrayList;

import nodeinfo.NodeAction;
import nodeinfo.NodeInfoWrapper;

public final class ChipAccessibilityHelper extends VirtualViewHelper {
    public final Chip chip;

    /**
     * The second chip is passed to the base class; the first is the one every callback reads.
     */
    public ChipAccessibilityHelper(Chip chip, Chip chip2) {
        super(chip2);
        this.chip = chip;
    }

    @Override // accesshelper.VirtualViewHelper
    public final void getVisibleVirtualViews(ArrayList arrayList) {
        // Id 0 is always listed, and listed first.
        arrayList.add(0);
        Chip chip = this.chip;
        // Id 1 is added only when c() returns true, j is set and shows its close icon, and m is
        // set; otherwise only id 0 is listed.
        if (chip.c() && chip.j != null && chip.j.closeIconVisible && chip.m != null) {
            arrayList.add(1);
        }
    }

    @Override // accesshelper.VirtualViewHelper
    public final void onPopulateNodeForVirtualView(int virtualViewId, NodeInfoWrapper nodeInfo) {
        AccessibilityNodeInfo accessibilityNodeInfo = nodeInfo.info;
        // Any id other than 1 returns early with an empty description, so it gets no click action
        // and no class name.
        if (virtualViewId != 1) {
            accessibilityNodeInfo.setContentDescription("");
            accessibilityNodeInfo.setBoundsInParent(Chip.B);
            return;
        }
        Chip chip = this.chip;
        CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
        if (closeIconContentDescription != null) {
            accessibilityNodeInfo.setContentDescription(closeIconContentDescription);
        } else {
            CharSequence text = chip.getText();
            Context context = chip.getContext();
            int i2 = R.string.mtrl_chip_close_icon_content_description;
            Object[] objArr = new Object[1];
            // Null or empty chip text is replaced by "", so the format string always gets a
            // non-null argument. The trim then removes spacing left around that empty argument.
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            objArr[0] = text;
            accessibilityNodeInfo.setContentDescription(context.getString(i2, objArr).trim());
        }
        accessibilityNodeInfo.setBoundsInParent(Chip.a(chip));
        nodeInfo.addAction(NodeAction.ACTION_CLICK);
        accessibilityNodeInfo.setEnabled(chip.isEnabled());
        // Reporting the Button class name lets services treat the close icon as a button.
        nodeInfo.setClassName(Button.class.getName());
    }

    @Override // accesshelper.VirtualViewHelper
    public final void onVirtualViewKeyboardFocusChanged(int virtualViewId, boolean hasFocus) {
        Chip chip = this.chip;
        // Only id 1 updates r; other ids still refresh the icon from r's current value.
        if (virtualViewId == 1) {
            chip.r = hasFocus;
        }
        ChipBackground chipDrawable = chip.j;
        boolean focused = chip.r;
        // Nothing happens when there is no close icon. Focus maps to the pressed and enabled
        // states, and its absence maps to DEFAULT_STATE. refreshDrawableState runs only when
        // setCloseIconState returns true.
        if (chipDrawable.closeIcon != null ? chipDrawable.setCloseIconState(focused ? new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled} : ChipBackground.DEFAULT_STATE) : false) {
            chip.refreshDrawableState();
        }
    }
}
