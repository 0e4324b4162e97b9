package l;

import android.content.Context;
import android.widget.ListView;

/** A drop-down list; q is the pending selector update run by PlayerTicker kind 10. */
public class p1_2 extends ListView {
    public Object q;

    public p1_2(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
