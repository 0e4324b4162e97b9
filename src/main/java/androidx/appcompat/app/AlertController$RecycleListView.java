/*
 * A ListView used as a dialog's list; it adds only the inflation constructor.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list of a dialog. */
public class AlertController$RecycleListView extends ListView {
    /**
     * The two-argument constructor lets the list be created from layout XML.
     */
    public AlertController$RecycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
