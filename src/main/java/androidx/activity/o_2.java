/*
 * Runnable that carries an owner in g, an integer in h_2 and a payload in i, and does one of six
 * jobs picked by f: deliver an activity result, report a failed intent-sender launch, report a
 * hand-tracking error, release a camera frame, forward to a dispatcher sink, or apply a display
 * profile to the glasses connection. All four fields are fixed at construction. Each case casts g
 * and i to its own types, so f must be paired with a matching owner and payload or run throws
 * ClassCastException.
 */
package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.camera.PendingFrame;
import app.glasses.ConnectionMachine;
import app.glasses.DisplayProfile;
import app.glasses.PlaybackStatus;
import app.glasses.PlayerGlasses;
import app.glasses.OfferRequest;
import app.glasses.AttachRequest;
import kotlin.jvm.internal.Intrinsics;
import works.ar.arengine.internal.HandSource;
import kotlin.collections.CollectionsKt;

public final class o_2 implements Runnable {
    /**
     * Request code, frame id or session id, depending on the case; in the last case it is compared
     * with the machine's sessionId.
     */
    public final int h_2;
    public final Object i;
    public final int f;
    public final Object g;

    /**
     * Argument order differs from field order: owner goes to g, code to h_2, kind to f and data to
     * i.
     */
    public o_2(Object owner, int code, int kind, Object data) {
        this.f = kind;
        this.g = owner;
        this.h_2 = code;
        this.i = data;
    }

    // f selects which of the tasks this instance carries out.
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.f) {
            case 0:
                ActivityResultRegistry resultRegistry = (ActivityResultRegistry) this.g;
                // The result value is unwrapped from its holder before the key lookup.
                Serializable value = (Serializable) ((androidx.emoji2.text.s_2) this.i).g_2;
                String key = (String) resultRegistry.rcToKey.get(this.h_2);
                // A request code with no registered key does nothing, and the value is dropped.
                if (key != null) {
                    callback.CallbackRecord callbackRecord = (callback.CallbackRecord) resultRegistry.keyToCallback.get(key);
                    // With no live callback, the result is parked in parsedPendingResults for later
                    // delivery and the key leaves pendingResults.
                    if ((callbackRecord != null ? callbackRecord.callback : null) == null) {
                        resultRegistry.pendingResults.remove(key);
                        resultRegistry.parsedPendingResults.put(key, value);
                        return;
                    }
                    callback.ResultCallback resultCallback = callbackRecord.callback;
                    // Removing the key from launchedKeys means the callback gets at most one result for
                    // each launch.
                    if (resultRegistry.launchedKeys.remove(key)) {
                        resultCallback.onResult(value);
                    }
                    return;
                }
                return;
            case 1:
                ActivityResultRegistry requestRegistry = (ActivityResultRegistry) this.g;
                IntentSender.SendIntentException exception = (IntentSender.SendIntentException) this.i;
                // Reports the failed launch as RESULT_CANCELED, with the exception carried in the
                // intent extras.
                requestRegistry.dispatchResult(this.h_2, Activity.RESULT_CANCELED, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception));
                return;
            case 2:
                HandSource handSource = (HandSource) this.g;
                RuntimeException error = (RuntimeException) this.i;
                // The exception is folded into a message string and reported under the code.
                handSource.onError(this.h_2, "MediaPipe error: " + error);
                return;
            case 3:
                HandSource frameSource = (HandSource) this.g;
                PendingFrame pendingFrame = (PendingFrame) this.i;
                frameSource.releaseFrame(this.h_2, pendingFrame, true);
                return;
            case 4:
                dispatch.Dispatcher dispatcher = (dispatch.Dispatcher) this.g;
                // The code and the payload go to the sink unchanged.
                dispatcher.sink.deliver(this.h_2, this.i);
                return;
            default:
                PlayerGlasses playerGlasses = (PlayerGlasses) this.g;
                DisplayProfile profile = (DisplayProfile) this.i;
                // Once the player is closing, the profile is ignored and handleEvents is not
                // called.
                if (!playerGlasses.closing) {
                    ConnectionMachine connectionMachine = playerGlasses.controller;
                    connectionMachine.getClass();
                    // A null profile throws here, before any machine state changes.
                    Intrinsics.checkNotNullParameter(profile, "found");
                    boolean visible = profile.autoStart;
                    int code = this.h_2;
                    List events = CollectionsKt.emptyList();
                    // A profile from a different session leaves events empty, but handleEvents still
                    // runs.
                    if (code == connectionMachine.sessionId) {
                        // The profile is stored before the state switch, so every branch of a
                        // matching session leaves the machine holding the latest profile.
                        connectionMachine.settings = profile;
                        int ordinal = connectionMachine.state.ordinal();
                        // At ordinal 0 with no negotiation under way, a visible profile starts the
                        // session. Otherwise the state moves to OFFERED and waits. Ordinal 1 and
                        // ordinals above 5 emit nothing.
                        if (ordinal != 0) {
                            if (ordinal == 2 || ordinal == 3 || ordinal == 4 || ordinal == 5) {
                                events = connectionMachine.emitConfigIfChanged();
                                // The ready flag makes ACTIVE appear only on the first visible
                                // profile.
                                if (visible && !connectionMachine.ready) {
                                    connectionMachine.ready = true;
                                    List list = events;
                                    // Building a new list one slot larger leaves the list from
                                    // emitConfigIfChanged unchanged; for example, two config
                                    // events become three, with REDRAW last.
                                    ArrayList arrayList = new ArrayList(list.size() + 1);
                                    arrayList.addAll(list);
                                    arrayList.add(AttachRequest.REDRAW);
                                    events = arrayList;
                                }
                            }
                        } else if (!connectionMachine.negotiating) {
                            if (visible) {
                                events = connectionMachine.startSession();
                            } else {
                                // While this flag stays set, later profiles at ordinal 0 emit
                                // nothing, whether or not they are visible.
                                connectionMachine.negotiating = true;
                                connectionMachine.state = PlaybackStatus.OFFERED;
                                events = kotlin.collections.CollectionsKt.listOf(OfferRequest.TOUCHPAD);
                            }
                        }
                    }
                    // Runs for any player that is not closing, even when events is empty.
                    playerGlasses.handleEvents(events);
                    return;
                }
                return;
        }
    }
}
