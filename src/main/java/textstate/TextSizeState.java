package textstate;

import java.lang.ref.WeakReference;

/** Measures text for an owner that it holds weakly; needsRefresh marks the width as stale. */
public final class TextSizeState {
    public final WeakReference ownerRef;
    public boolean needsRefresh = true;

    public TextSizeState(TextSizeListener owner) {
        ownerRef = new WeakReference(owner);
    }
}
