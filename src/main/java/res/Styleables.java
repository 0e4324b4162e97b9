package res;

import com.qode.arengine.xr.R;

/** Attribute sets read with obtainStyledAttributes, in ascending id order. */
public final class Styleables {
    /** A dialog's layouts: layout, button icon size, side button panel, list item, list, multi-choice item, title shown, single-choice item. */
    public static final int[] ALERT_DIALOG = {android.R.attr.layout, R.attr.buttonIconDimen, R.attr.buttonPanelSideLayout, R.attr.listItemLayout, R.attr.listLayout, R.attr.multiChoiceItemLayout, R.attr.showTitle, R.attr.singleChoiceItemLayout};

    private Styleables() {
    }
}
