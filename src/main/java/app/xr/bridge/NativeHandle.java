/*
 * Wraps a native session handle behind a read-write lock so that forwarded native calls cannot
 * overlap with its destruction. Each forwarding method goes through run, which holds the read lock
 * and skips the call once the handle is zero, so calls after destroy do nothing. destroy takes the
 * write lock, zeroes the field and frees the old value through XrNative for kind 0, or through
 * GlassesNative for any other kind. Code elsewhere may also take the read lock itself and read
 * handle directly, as PanelRenderTask does.
 */
package app.xr.bridge;

import android.graphics.Bitmap;
import android.view.Surface;

import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;

import works.ar.arengine.app.xr.XrNative;
import works.ar.arengine.internal.GlassesNative;

/** Thread-safe holder of a native XR session handle (kind 0) or glasses session handle. */
public final class NativeHandle {
    public final int kind;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * After construction, only destroy changes this, and only under the write lock; zero means no
     * live native session.
     */
    public long handle;

    public NativeHandle(int kind, long handle) {
        this.kind = kind;
        this.handle = handle;
    }

    /** Runs {@code fn} with the handle under the read lock if the handle is still valid. */
    private void run(Consumer<Long> fn) {
        ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        readLock.lock();
        try {
            if (handle != 0) {
                fn.accept(handle);
            }
        } finally {
            readLock.unlock();
        }
    }

    public final void destroy() {
        ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        // Read locks held by this thread would block the write lock, so release them first.
        int lockCount = 0;
        // A thread holding read locks cannot get the write lock, so its own read holds are dropped
        // first. One that already holds the write lock may take it again, so nothing is released
        // then. For example, destroy called from inside a run callback holds one read lock, which
        // is released here and taken back in finally.
        if (lock.getWriteHoldCount() == 0) {
            lockCount = lock.getReadHoldCount();
        }
        for (int counter = 0; counter < lockCount; counter += 1) {
            readLock.unlock();
        }
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            long current = handle;
            handle = 0;
            // Zeroing the field before the native call means a second destroy sees zero and does
            // nothing, so each handle is freed at most once.
            if (current != 0) {
                switch (kind) {
                    case 0:
                        XrNative.destroy(current);
                        break;
                    default:
                        GlassesNative.destroy(current);
                        break;
                }
            }
        } finally {
            // This restores the caller's read holds so that its own later unlock calls stay
            // balanced. Taking them while still holding the write lock is the downgrade order the
            // lock permits.
            for (int counter = 0; counter < lockCount; counter += 1) {
                readLock.lock();
            }
            writeLock.unlock();
        }
    }

    public String describe() {
        // The one-element array lets the lambda pass back a result; it stays the empty string when
        // run skips the call because the handle is zero.
        String[] description = {""};
        run(handle -> {
            description[0] = XrNative.getError(handle);
        });
        return description[0];
    }

    public void close() {
        run(handle -> {
            XrNative.close(handle);
        });
    }

    public void setSurface(Surface surface) {
        run(handle -> {
            GlassesNative.setSurface(handle, surface);
        });
    }

    public void setBrightness(float value) {
        run(handle -> {
            GlassesNative.setBrightness(handle, value);
        });
    }

    public void setEnabled(boolean enabled) {
        run(handle -> {
            GlassesNative.setEnabled(handle, enabled);
        });
    }

    public void setMode(int mode) {
        run(handle -> {
            GlassesNative.setMode(mode, handle);
        });
    }

    public void setPose(boolean valid, double x, double y) {
        run(handle -> {
            GlassesNative.setPose(handle, valid, x, y);
        });
    }

    public void setLighting(double[] sh, double exposure) {
        run(handle -> {
            // true marks the lighting as present; clearLighting sends false with no coefficients
            // and zero exposure.
            GlassesNative.setLighting(handle, true, sh, exposure);
        });
    }

    public void clearLighting() {
        run(handle -> {
            GlassesNative.setLighting(handle, false, null, 0);
        });
    }

    public void calibrate() {
        run(handle -> {
            GlassesNative.calibrate(handle);
        });
    }

    public void setHudBitmap(Bitmap bitmap) {
        run(handle -> {
            GlassesNative.setHudBitmap(handle, bitmap);
        });
    }

    public void setCenter(float centerX, float centerY) {
        run(handle -> {
            GlassesNative.setCenter(handle, centerX, centerY);
        });
    }

    public void start() {
        run(handle -> {
            GlassesNative.start(handle);
        });
    }

    public void resume() {
        run(handle -> {
            GlassesNative.resume(handle);
        });
    }

    public void setTrackingData(
        float[] poses,
        float[] quats,
        long[] ages,
        long timestampNanos
    ) {
        // The arrays are passed to native code as given, and the read lock keeps the handle alive
        // for the length of the call.
        run(handle -> {
            GlassesNative.setTrackingData(
                handle, poses, quats, ages, timestampNanos
            );
        });
    }
}
