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
    public static final Set<SessionPhase> ACTIVE_STATES = new LinkedHashSet<>(Arrays.asList(
            SessionPhase.STARTING, SessionPhase.WINDOW,
            SessionPhase.HEAD, SessionPhase.RECONNECTING));

    /**
     * Added to the timeout time. A timeout at 1000 ms gives a retry deadline of 6000 ms.
     */
    private static final long RECONNECT_TIMEOUT_MS = 5000L;

    @NonNull public final FrameSlot host;
    @NonNull public SessionPhase state;
    /** The session id this machine accepts, or -1 when none. */
    public int sessionId;
    @Nullable public HeadPose settings;
    /** A session start is under way. */
    public boolean negotiating;
    /** Whether the settings were enabled when the session started. */
    public boolean ready;
    /** Whether the settings were enabled when the last active session stopped. */
    public boolean forced;
    /** One tap pending; {@code null} = the defaults. */
    @Nullable public Boolean pendingOverride;
    /** The last config request emitted. */
    @Nullable public SessionConfig lastRequest;
    public boolean sent;
    /** Reconnect deadline, set when an active session times out. */
    public long retryDeadline;

    public ConnectionMachine(@NonNull FrameSlot host) {
        this.host = host;
        state = SessionPhase.IDLE;
        sessionId = -1;
    }

    /** Ends an active session; returns a reset request, or nothing when none is active. */
    @NonNull
    public List<SessionEvent> stopSession() {
        if (!isActive()) {
            return Collections.emptyList();
        }
        state = SessionPhase.IDLE;
        HeadPose current = settings;
        // Null settings count as off.
        forced = current != null && current.enabled;
        sent = false;
        return Collections.singletonList(new ResetRequest(false));
    }

    /** Starts negotiating: announces the candidate, the current config and the session to open. */
    @NonNull
    public ArrayList<SessionEvent> startSession() {
        negotiating = true;
        state = SessionPhase.STARTING;
        HeadPose current = settings;
        // Null settings fall back to HeadPose.DEFAULT. The result is stored in ready and also
        // announced as the candidate.
        boolean enabled = ready = (current == null ? HeadPose.DEFAULT : current).enabled;
        // Cleared so that emitConfigIfChanged always emits here instead of matching a request from
        // the previous session.
        lastRequest = null;
        sent = false;
        ArrayList<SessionEvent> actions = new ArrayList<>();
        actions.add(new Candidate(enabled));
        actions.addAll(emitConfigIfChanged());
        actions.add(new OpenSession(sessionId));
        return actions;
    }

    /**
     * Adopts a new session id where the current phase allows it, returning
     * the commands that follow.
     */
    @NonNull
    public List<SessionEvent> restart(int sessionId) {
        // Branches on phase ordinals, so reordering SessionPhase changes this logic. Ordinal 5
        // reopens under the new id, ordinals 0 and 6 fall through to the reset, and every other
        // ordinal ignores the call.
        int ordinal = state.ordinal();
        if (ordinal != 0) {
            if (ordinal == 5) {
                this.sessionId = sessionId;
                state = SessionPhase.STARTING;
                // Emits an open and then a close, both for the new id.
                return Arrays.asList(new OpenSession(sessionId), new CloseSession(sessionId));
            }
            if (ordinal != 6) {
                return Collections.emptyList();
            }
        }
        // If the machine is idle and already holds an id, the new id is ignored.
        if (state == SessionPhase.IDLE && this.sessionId != -1) {
            return Collections.emptyList();
        }
        // Drops the settings, the pending tap and the last request, so the next start begins from
        // the defaults.
        state = SessionPhase.IDLE;
        this.sessionId = sessionId;
        settings = null;
        negotiating = false;
        pendingOverride = null;
        lastRequest = null;
        return Collections.singletonList(new CloseSession(sessionId));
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
                    state = SessionPhase.RECONNECTING;
                    // Example: nowMs 1000 gives a deadline of 6000.
                    retryDeadline = nowMs + RECONNECT_TIMEOUT_MS;
                    return Collections.singletonList(UsbInterfaceFacts.INSTANCE);
                }
            } else {
                // Captured before the reset overwrites state. Only an expiry while OFFERED reports
                // SessionTimeout.
                boolean decidingTap = state == SessionPhase.OFFERED;
                sessionId = -1;
                settings = null;
                negotiating = false;
                pendingOverride = null;
                lastRequest = null;
                state = SessionPhase.IDLE;
                if (decidingTap) {
                    return Collections.singletonList(SessionTimeout.INSTANCE);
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
            HeadPose current = settings;
            if (current != null && current.enabled) {
                return true;
            }
        }
        return false;
    }

    /** Whether the last emitted request has {@code enabled} set. */
    public boolean hasPendingFlag() {
        if (lastRequest == null) {
            return false;
        }
        return lastRequest.enabled;
    }

    /** The config request for the current settings, or empty when it equals the last one. */
    @NonNull
    public List<SessionEvent> emitConfigIfChanged() {
        HeadPose s = settings;
        if (s == null) {
            s = HeadPose.DEFAULT;
        }
        Boolean override = pendingOverride;
        // A pending tap takes precedence over defaultOverride. The request carries that choice,
        // not settings.enabled.
        boolean enabled = override != null ? override.booleanValue() : s.defaultOverride;
        SessionConfig request = new SessionConfig(enabled, s.quality, s.rate);
        // Compared by equality, so repeated calls with unchanged inputs emit nothing.
        if (request.equals(lastRequest)) {
            return Collections.emptyList();
        }
        lastRequest = request;
        return Collections.singletonList(request);
    }

}
