package app.ar.session;

import android.util.Log;

import app.camera.HandRecord;
import app.frame.Timestamped;
import app.player.SessionLogger;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import works.ar.arengine.internal.SessionNative;

// Callbacks for the session's sources: kind 0 serves the camera, any other
// kind the hand tracker. Messages are logged, errors go on to the session's
// error listener, and hand results are pushed into the native session.
public final class SourceCallbacks {

    public final int kind;
    public final ArSession session;

    public SourceCallbacks(ArSession session, int kind) {
        this.kind = kind;
        this.session = session;
    }

    public static void logCamera(String message) {
        Log.i("AREngine", "camera: ".concat(message));
    }

    public static void logHands(String message) {
        Log.i("AREngine", "hands: ".concat(message));
    }

    /**
     * Camera errors reach the listener unchanged, while every other kind gets a "hand tracking: "
     * prefix, so only kind 0 counts as the camera.
     */
    public final void logError(String s) {
        switch (kind) {
            case 0: {
                Log.e("AREngine", "camera: ".concat(s));
                SessionLogger listener = this.session.errorListener;
                if (listener != null) {
                    listener.log(s);
                }
                return;
            }
            default: {
                Log.e("AREngine", "hands: ".concat(s));
                SessionLogger listener = this.session.errorListener;
                if (listener != null) {
                    listener.log("hand tracking: ".concat(s));
                }
                return;
            }
        }
    }

    // Packs at most two hands, 128 floats each: two scalars followed by two
    // 63-float arrays, then hands them to the native session if it is open.
    public void pushHands(Timestamped batch) {
        // Only the first two records are used and any more are dropped. With three hands this
        // gives 2, so data holds 256 floats.
        int hands = Math.min(((ArrayList) batch.value).size(), 2);
        float[] data = new float[hands * 128];
        int i = 0;
        while (i < hands) {
            HandRecord hand = (HandRecord) ((ArrayList) batch.value).get(i);
            // Each hand fills 2 + 63 + 63 = 128 floats, so the second hand starts at 128.
            int base = i * 128;
            data[base] = hand.handedness;
            data[base + 1] = hand.score;
            System.arraycopy(hand.joints, 0, data, base + 2, 63);
            // World joints fill base+65 through base+127, right after the joints at base+2 through
            // base+64.
            System.arraycopy(hand.worldJoints, 0, data, base + 65, 63);
            i++;
        }
        ArSession session = this.session;
        // The read lock keeps close() from destroying the handle between the check and the native
        // call.
        ReentrantReadWriteLock.ReadLock readLock = session.nativeLock.readLock();
        readLock.lock();
        try {
            // A zero handle means the session is closed, and the batch is dropped.
            if (session.sessionHandle != 0L) {
                SessionNative.nativePushHands(session.sessionHandle, batch.timestamp, hands, data);
            }
        } finally {
            readLock.unlock();
        }
    }
}
