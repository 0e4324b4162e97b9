package screen;

import java.util.List;

import app.recent.ProjectEntry;
import recycler.ItemCallback;
import recycler.ItemViewHolder;
import works.ar.arengine.app.HomeActivity;

/** A recent-project row swiped left or right is removed. */
public final class SwipeCallback extends ItemCallback {
    public final HomeActivity host;

    public SwipeCallback(HomeActivity host) {
        this.host = host;
    }

    @Override
    public final int getSwipeDirections(ItemViewHolder holder) {
        return LEFT | RIGHT;
    }

    @Override
    public final void onSwiped(ItemViewHolder holder, int direction) {
        List projects = (List) host.adapter.projects;
        int position = holder.position;
        if (position >= 0 && position < projects.size()) {
            host.removeProject((ProjectEntry) projects.get(position));
        }
    }
}
