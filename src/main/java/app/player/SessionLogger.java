/*
 * Logs each session message under the AREngine tag. Unless the message mentions hand tracking,
 * motion sensors or recording, it is also posted to the player activity's UI thread through a
 * DispatchRunnable.
 */
package app.player;

import android.app.Activity;
import android.util.Log;

import app.bridge.DispatchRunnable;
import works.ar.arengine.app.player.PlayerActivity;
import kotlin.jvm.internal.Intrinsics;

public final class SessionLogger {
    public final PlayerActivity activity;

    public SessionLogger(PlayerActivity activity) {
        this.activity = activity;
    }

    public void log(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        Log.w("AREngine", "player: session: " + message);
        // hand tracking, motion sensor and recording messages are only logged
        if (!kotlin.text.StringsKt.contains(message, "hand tracking", false) && !kotlin.text.StringsKt.contains(message, "motion sensors", false) && !kotlin.text.StringsKt.contains(message, "recording", false)) {
            Activity playerActivity = this.activity;
            playerActivity.runOnUiThread(new DispatchRunnable(playerActivity, message, 3));
        }
    }
}
