package l;

import android.content.Context;
import android.widget.ListView;

/** A drop-down list; q is the pending selector update run by PlayerTicker kind 10. */
public class DropDownListView extends ListView {
    public Object q;

    public DropDownListView(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
