package textstate;

import java.lang.ref.WeakReference;

/** Measures text for an owner that it holds weakly; needsRefresh marks the width as stale. */
public final class UsbDeviceFacts {
    public final WeakReference ownerRef;
    public boolean needsRefresh = true;

    public UsbDeviceFacts(SensorFacts owner) {
        ownerRef = new WeakReference(owner);
    }
}
