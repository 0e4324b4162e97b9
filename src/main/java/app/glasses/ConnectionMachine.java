package app.glasses;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Pure session state: advanced by lifecycle events, it returns the commands
 * to carry out instead of performing them.
 */
public final class ConnectionMachine {

    /** Phases in which a session counts as active. */
    public static final Set<PlaybackStatus> ACTIVE_STATES = new LinkedHashSet<>(Arrays.asList(
            PlaybackStatus.STARTING, PlaybackStatus.WINDOW,
            PlaybackStatus.HEAD, PlaybackStatus.RECONNECTING));

    /**
     * Added to the timeout time. A timeout at 1000 ms gives a retry deadline of 6000 ms.
     */
    private static final long RECONNECT_TIMEOUT_MS = 5000L;

    @NonNull public final MachineHost host;
    @NonNull public PlaybackStatus state;
    /** The session id this machine accepts, or -1 when none. */
    public int sessionId;
    @Nullable public DisplayProfile settings;
    /** A session start is under way. */
    public boolean negotiating;
    /** Whether the settings were enabled when the session started. */
    public boolean ready;
    /** Whether the settings were enabled when the last active session stopped. */
    public boolean lastWasGlasses;
    /** One tap pending; {@code null} = the defaults. */
    @Nullable public Boolean pendingOverride;
    /** The last config request emitted. */
    @Nullable public SessionConfig lastRequest;
    public boolean phoneMotion;
    /** Reconnect deadline, set when an active session times out. */
    public long retryDeadline;

    public ConnectionMachine(@NonNull MachineHost host) {
        this.host = host;
        state = PlaybackStatus.IDLE;
        sessionId = -1;
    }

    /** Ends an active session; returns a reset request, or nothing when none is active. */
    @NonNull
    public List<SessionEvent> stopSession() {
        if (!isActive()) {
            return Collections.emptyList();
        }
        state = PlaybackStatus.IDLE;
        DisplayProfile current = settings;
        // Null settings count as off.
        lastWasGlasses = current != null && current.enabled;
        phoneMotion = false;
        return Collections.singletonList(new ResetRequest(false));
    }

    /** Starts negotiating: announces glasses mode, the current config and the session to open. */
    @NonNull
    public ArrayList<SessionEvent> startSession() {
        negotiating = true;
        state = PlaybackStatus.STARTING;
        DisplayProfile current = settings;
        // Null settings fall back to DisplayProfile.DEFAULT. The result is stored in ready and also
        // announced by the enter request.
        boolean enabled = ready = (current == null ? DisplayProfile.DEFAULT : current).enabled;
        // Cleared so that emitConfigIfChanged always emits here instead of matching a request from
        // the previous session.
        lastRequest = null;
        phoneMotion = false;
        ArrayList<SessionEvent> actions = new ArrayList<>();
        actions.add(new EnterRequest(enabled));
        actions.addAll(emitConfigIfChanged());
        actions.add(new DisplayRequest(sessionId));
        return actions;
    }

    /**
     * Adopts a new session id where the current phase allows it, returning
     * the commands that follow.
     */
    @NonNull
    public List<SessionEvent> restart(int sessionId) {
        // Branches on phase ordinals, so reordering PlaybackStatus changes this logic. Ordinal 5
        // reopens under the new id, ordinals 0 and 6 fall through to the reset, and every other
        // ordinal ignores the call.
        int ordinal = state.ordinal();
        if (ordinal != 0) {
            if (ordinal == 5) {
                this.sessionId = sessionId;
                state = PlaybackStatus.STARTING;
                // Emits an open and then a probe, both for the new id.
                return Arrays.asList(new DisplayRequest(sessionId), new ProbeRequest(sessionId));
            }
            if (ordinal != 6) {
                return Collections.emptyList();
            }
        }
        // If the machine is idle and already holds an id, the new id is ignored.
        if (state == PlaybackStatus.IDLE && this.sessionId != -1) {
            return Collections.emptyList();
        }
        // Drops the settings, the pending tap and the last request, so the next start begins from
        // the defaults.
        state = PlaybackStatus.IDLE;
        this.sessionId = sessionId;
        settings = null;
        negotiating = false;
        pendingOverride = null;
        lastRequest = null;
        return Collections.singletonList(new ProbeRequest(sessionId));
    }

    /**
     * Watchdog expiry for {@code session}: an active session starts
     * reconnecting, a pending one is dropped back to idle.
     */
    @NonNull
    public List<SessionEvent> onTimeout(int session, long nowMs) {
        if (session == sessionId) {
            int ordinal = state.ordinal();
            // Ordinals 0 and 1 reset to idle. Ordinals 2 to 4 move to RECONNECTING. Other phases,
            // and expiries for a different session id, change nothing.
            if (ordinal != 0 && ordinal != 1) {
                if (ordinal == 2 || ordinal == 3 || ordinal == 4) {
                    state = PlaybackStatus.RECONNECTING;
                    // Example: nowMs 1000 gives a deadline of 6000.
                    retryDeadline = nowMs + RECONNECT_TIMEOUT_MS;
                    return Collections.singletonList(HideRequest.HIDE);
                }
            } else {
                // Captured before the reset overwrites state. Only an expiry while OFFERED dismisses
                // the offer dialog.
                boolean decidingTap = state == PlaybackStatus.OFFERED;
                sessionId = -1;
                settings = null;
                negotiating = false;
                pendingOverride = null;
                lastRequest = null;
                state = PlaybackStatus.IDLE;
                if (decidingTap) {
                    return Collections.singletonList(DialogDismiss.INSTANCE);
                }
            }
        }
        return Collections.emptyList();
    }

    public boolean isActive() {
        return ACTIVE_STATES.contains(state);
    }

    public boolean isStreaming() {
        if (isActive()) {
            DisplayProfile current = settings;
            if (current != null && current.enabled) {
                return true;
            }
        }
        return false;
    }

    /** Whether the last emitted request has {@code sideBySide} set. */
    public boolean sideBySideRequested() {
        if (lastRequest == null) {
            return false;
        }
        return lastRequest.sideBySide;
    }

    /** The config request for the current settings, or empty when it equals the last one. */
    @NonNull
    public List<SessionEvent> emitConfigIfChanged() {
        DisplayProfile s = settings;
        if (s == null) {
            s = DisplayProfile.DEFAULT;
        }
        Boolean override = pendingOverride;
        // A pending tap takes precedence over the ultrawide flag. The request carries that choice,
        // not settings.enabled.
        boolean enabled = override != null ? override.booleanValue() : s.ultrawide;
        SessionConfig request = new SessionConfig(enabled, s.fovDiagonalDeg, s.ipdMetres);
        // Compared by equality, so repeated calls with unchanged inputs emit nothing.
        if (request.equals(lastRequest)) {
            return Collections.emptyList();
        }
        lastRequest = request;
        return Collections.singletonList(request);
    }

    /** Probes a presentation display while idle, so the offer follows the probe. */
    @NonNull
    public List<SessionEvent> offer(int displayId) {
        if (state != PlaybackStatus.IDLE) {
            return Collections.emptyList();
        }
        sessionId = displayId;
        negotiating = false;
        return Collections.singletonList(new ProbeRequest(displayId));
    }

    /** "Show" in the offer dialog. */
    @NonNull
    public List<SessionEvent> accept() {
        return state == PlaybackStatus.OFFERED ? startSession() : Collections.emptyList();
    }

    /** "Close" in the offer dialog, or the dialog cancelled. */
    @NonNull
    public List<SessionEvent> decline() {
        if (state == PlaybackStatus.OFFERED) {
            state = PlaybackStatus.IDLE;
        }
        return Collections.emptyList();
    }

    /** Ends a session or withdraws an offer. */
    @NonNull
    public List<SessionEvent> abort() {
        if (state != PlaybackStatus.OFFERED) {
            return stopSession();
        }
        state = PlaybackStatus.IDLE;
        return Collections.singletonList(DialogDismiss.INSTANCE);
    }

    public boolean canSideBySide() {
        return isStreaming();
    }

    public boolean is3dEnabled() {
        return sideBySideRequested();
    }

    public PlaybackStatus getStatus() { return state; }
    public void setStatus(PlaybackStatus s) { state = s; }
    public DisplayProfile getHeadPose() { return settings; }
    public void setHeadPose(DisplayProfile p) { settings = p; }
    public boolean getHeadRequested() { return phoneMotion; }
    public void setHeadRequested(boolean b) { phoneMotion = b; }
    public long getStopAt() { return retryDeadline; }
    public boolean getResumeHead() { return lastWasGlasses; }
    public void setResumeHead(boolean b) { lastWasGlasses = b; }
    public int getLinkId() { return sessionId; }
    public void setLinkId(int id) { sessionId = id; }
    public boolean getConnecting() { return negotiating; }
    public void setConnecting(boolean b) { negotiating = b; }
    public Boolean getPendingRequest() { return pendingOverride; }
    public void setPendingRequest(Boolean b) { pendingOverride = b; }
    public SessionConfig getPendingReply() { return lastRequest; }
    public void setPendingReply(SessionConfig c) { lastRequest = c; }
}
