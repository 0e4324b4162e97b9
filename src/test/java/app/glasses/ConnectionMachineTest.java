/*
 * Drives the connection machine through an offered display that times out, a started session whose
 * display expires and comes back under a new id, and a stop. The tests set `state`, `settings` and
 * similar fields directly between calls, so each call is checked against the state it is handed
 * rather than one the machine reached by itself.
 */
package app.glasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;

/** The glasses connection's states: offer, start, lost display, reconnect and stop. */
public class ConnectionMachineTest {
    private final ConnectionMachine machine = new ConnectionMachine(() -> LinkState.OFF);
    private static final DisplayProfile GLASSES = new DisplayProfile(true, "XREAL Air", false, 0, 0, "xreal-air-hid");

    /**
     * Folds both request kinds into one signed int: a DisplayRequest gives its display id and a
     * ProbeRequest gives the negated id, so -7 means a probe of display 7; any other event type
     * fails the cast.
     */
    private static int displayOf(SessionEvent e) {
        return e instanceof DisplayRequest ? ((DisplayRequest) e).displayId : -((ProbeRequest) e).displayId;
    }

    @Test
    public void anOfferThatTimesOutIsWithdrawnAndAnIdleMachineTakesANewDisplay() {
        assertEquals(-7, displayOf(machine.offer(7).get(0)));
        machine.state = PlaybackStatus.OFFERED;
        // With the machine still offering display 7, a timeout for that same display withdraws the
        // dialog and clears the session id to -1.
        assertEquals(List.of(DialogDismiss.INSTANCE), machine.onTimeout(7, 1000));
        assertEquals(PlaybackStatus.IDLE, machine.state);
        assertEquals(-1, machine.sessionId);
        assertEquals(-8, displayOf(machine.restart(8).get(0)));
        assertTrue("an idle machine that holds a display ignores another", machine.restart(9).isEmpty());
        assertEquals(8, machine.sessionId);
    }

    @Test
    public void aLostDisplayReconnectsUnderItsNewIdAndStoppingRemembersTheGlasses() {
        machine.offer(3);
        machine.settings = GLASSES;
        machine.state = PlaybackStatus.OFFERED;
        List<SessionEvent> start = machine.accept();
        assertTrue(((EnterRequest) start.get(0)).enabled);
        assertEquals(3, displayOf(start.get(start.size() - 1)));
        assertEquals(PlaybackStatus.STARTING, machine.state);
        machine.state = PlaybackStatus.HEAD;

        assertTrue("another display's expiry changes nothing", machine.onTimeout(4, 1000).isEmpty());
        assertEquals(List.of(HideRequest.HIDE), machine.onTimeout(3, 1000));
        assertEquals(PlaybackStatus.RECONNECTING, machine.state);
        // The retry deadline is the timeout's time plus five seconds: 1000 + 5000 = 6000.
        assertEquals(6000, machine.retryDeadline);
        // Restarting on display 5 while reconnecting yields a display request and then a probe for
        // the new id.
        List<SessionEvent> back = machine.restart(5);
        assertEquals(5, displayOf(back.get(0)));
        assertEquals(-5, displayOf(back.get(1)));
        assertEquals(PlaybackStatus.STARTING, machine.state);

        assertFalse(((ResetRequest) machine.stopSession().get(0)).showNotice);
        assertEquals(PlaybackStatus.IDLE, machine.state);
        assertTrue(machine.lastWasGlasses);
        assertFalse(machine.isActive());
        // A second stop on an idle machine emits nothing.
        assertTrue(machine.stopSession().isEmpty());
    }
}
