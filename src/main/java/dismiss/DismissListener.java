package dismiss;

import android.view.View;

/** Told when a view was swiped away; host is the bar it belongs to. */
public final class DismissListener {
    public final message.MessageBar host;

    public DismissListener(message.MessageBar host) {
        this.host = host;
    }

    public final void onDismiss(View view) {
        view.setVisibility(View.GONE);
        androidx.emoji2.text.y_2 manager = androidx.emoji2.text.y_2.j();
        synchronized (manager.f) {
            if (manager.k(host.managerCallback)) {
                manager.b((message.MessageRecord) manager.h, 0);
            }
        }
    }
}
