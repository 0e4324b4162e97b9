/*
 * Routes popup-menu clicks by item id to one of two targets chosen at construction. Kind 0 treats
 * the widget as a PlayerActivity and handles recording, the diagnostics overlay, the native
 * player, the scale overlay and resuming the glasses connection. Any other kind treats it as a
 * PlayerGlasses and drives its native loop, its ConnectionMachine and phone-motion sending.
 * Changes to the connection go through handleEvents, which receives the event list that the
 * machine returns. Both branches return true, so every click counts as handled, including unknown
 * ids.
 */
package app.player;

import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import app.ar.session.ArSession;
import app.ar.session.RecordingException;
import app.glasses.ConnectionMachine;
import app.glasses.DisplayProfile;
import app.glasses.ModeRequest;
import app.glasses.NullMotionSource;
import app.glasses.PlaybackStatus;
import app.glasses.PlayerGlasses;
import app.xr.bridge.NativeHandle;

import com.qode.arengine.xr.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import works.ar.arengine.app.player.PlayerActivity;
import works.ar.arengine.internal.PlayerNative;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

/**
 * Click handler shared by the player's popup menus: kind 0 handles the
 * {@link PlayerActivity} menu, any other kind the glasses menu of a {@link PlayerGlasses}.
 */
public final class PlayerMenuListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Selects the branch in onMenuItemClick. Only 0 is singled out, so every other value takes the
     * glasses path.
     */
    public final int kind;
    /**
     * Cast on every click to PlayerActivity or PlayerGlasses according to kind. A mismatched pair
     * throws ClassCastException at the first click, not at construction.
     */
    public final Object widget;

    public PlayerMenuListener(Object widget, int kind) {
        this.kind = kind;
        this.widget = widget;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (this.kind) {
            case 0: {
                PlayerActivity activity = (PlayerActivity) this.widget;
                int initialMode = PlayerActivity.DEFAULT_FLAGS;
                switch (item.getItemId()) {
                    case 3: {
                        // Without a session nothing is recorded and no state changes.
                        ArSession session = activity.session;
                        if (session == null) {
                            break;
                        }
                        // Locale.ROOT keeps the yyyyMMdd-HHmmss stamp in ASCII digits whatever the
                        // device locale is. Two starts within the same second produce the same
                        // file name.
                        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.ROOT).format(new Date());
                        File file = new File(activity.getFilesDir(), androidx.activity.p_2.l("player-", stamp, ".arclip"));
                        try {
                            // lets the compiler accept the catch of RecordingException below
                            if (false) {
                                throw (RecordingException) null;
                            }
                            // On failure the catch leaves recordedFile, recordStartTime and the
                            // label untouched and shows a toast instead.
                            session.startRecording(file);
                        } catch (RecordingException e) {
                            Log.w("AREngine", "player: recording failed: " + e.getMessage());
                            Toast.makeText(activity, R.string.menu_record_failed, Toast.LENGTH_LONG).show();
                            break;
                        }
                        activity.recordedFile = file;
                        // Stored 10 000 ms after now on the elapsed-realtime clock, which keeps
                        // counting during sleep and ignores wall-clock changes. The label below
                        // gets the matching 10 as its format argument.
                        activity.recordStartTime = SystemClock.elapsedRealtime() + 10000L;
                        TextView recordText = activity.recordText;
                        if (recordText == null) {
                            // The Kotlin helper throws UninitializedPropertyAccessException, so
                            // the throw null after it is never reached. The other guards in this
                            // method follow the same pattern.
                            Intrinsics.throwUninitializedPropertyAccessException("recordText");
                            throw null;
                        }
                        recordText.setText(activity.getString(R.string.menu_recording, Integer.valueOf(10)));
                        View recordView = activity.recordText;
                        if (recordView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("recordText");
                            throw null;
                        }
                        recordView.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 4: {
                        // XOR with true flips the flag. The view then follows the new value,
                        // either VISIBLE or GONE, and GONE also frees its layout space.
                        activity.diagnosticsEnabled = true ^ activity.diagnosticsEnabled;
                        View debugText = activity.debugText;
                        if (debugText == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("diagText");
                            throw null;
                        }
                        boolean visible = activity.diagnosticsEnabled;
                        if (visible) {
                            debugText.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            debugText.setVisibility(View.GONE);
                            break;
                        }
                    }
                    case 5:
                        activity.finish();
                        break;
                    case 2:
                        // A zero handle means there is no native player, so restart and replace
                        // are skipped without any message.
                        if (activity.playerHandle != 0L) {
                            PlayerNative.nativeReplace(activity.playerHandle);
                            break;
                        }
                        break;
                    case 1:
                        if (activity.playerHandle != 0L) {
                            PlayerNative.nativeRestart(activity.playerHandle);
                            break;
                        }
                        break;
                    case 6:
                        activity.showScaleOverlay();
                        break;
                    case 7: {
                        PlayerGlasses controller = activity.displayController;
                        if (controller != null) {
                            ConnectionMachine machine = controller.controller;
                            // only an idle machine with a known device resumes; otherwise nothing is sent
                            controller.handleEvents(machine.state == PlaybackStatus.IDLE && machine.sessionId != -1
                                    ? machine.offer(machine.sessionId) : CollectionsKt.emptyList());
                            break;
                        }
                        break;
                    }
                    default:
                        break;
                }
                return true;
            }
            default: {
                // The machine is read once here and used by cases 1 and 5. The other cases only
                // touch the loop or the owner.
                PlayerGlasses glasses = (PlayerGlasses) this.widget;
                ConnectionMachine machine = glasses.controller;
                switch (item.getItemId()) {
                    case 2: {
                        NativeHandle loop = glasses.loop;
                        if (loop != null) {
                            // Calibrate and resume need the native loop. When the loop is null,
                            // the item does nothing.
                            loop.calibrate();
                        }
                        break;
                    }
                    case 3: {
                        NativeHandle loop = glasses.loop;
                        if (loop != null) {
                            loop.resume();
                        }
                        break;
                    }
                    case 1:
                        // stopSession returns the events to apply, and handleEvents passes them on
                        // to the glasses.
                        glasses.handleEvents(machine.stopSession());
                        break;
                    case 4:
                        glasses.owner.activity.finish();
                        break;
                    case 5: {
                        // Worked case: an active machine with phoneMotion true, in HEAD state,
                        // with null settings gives wasSent true and next false. phoneMotion then
                        // becomes false, the state becomes WINDOW and one ModeRequest(false) is
                        // handled. The loop is cleared and is reattached only if attachMotion is
                        // set.
                        boolean wasSent = machine.isActive() && machine.phoneMotion;
                        boolean next = !wasSent;
                        // The current motion source is stopped and replaced by NullMotionSource on
                        // every toggle, in either direction.
                        glasses.link.stop();
                        glasses.link = NullMotionSource.INSTANCE;
                        List events = CollectionsKt.emptyList();
                        // phoneMotion is only written while active. An inactive machine keeps its flag
                        // and sends no events.
                        if (machine.isActive()) {
                            machine.phoneMotion = next;
                            // leaving head mode without head tracking falls back to window mode
                            if (wasSent && machine.state == PlaybackStatus.HEAD) {
                                DisplayProfile settings = machine.settings;
                                if (settings == null || !settings.enabled) {
                                    machine.state = PlaybackStatus.WINDOW;
                                    events = CollectionsKt.listOf(new ModeRequest(false));
                                }
                            }
                        }
                        glasses.handleEvents(events);
                        NativeHandle loop = glasses.loop;
                        if (loop != null) {
                            // The loop is always reset. It is reattached when sending turns on, or
                            // when the motion source is asked for.
                            loop.clearLighting();
                            if (!wasSent || glasses.attachMotion) {
                                glasses.attachLoop(loop);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Returning true for all ids tells PopupMenu that the click was consumed.
                return true;
            }
        }
    }
}
