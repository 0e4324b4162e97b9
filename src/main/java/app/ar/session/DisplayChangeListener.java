/*
 * Turns DisplayManager callbacks into work for one of two targets, chosen by kind. With kind 0 the
 * target is an EngineView, and only display changes matter: the view gets its new rotation when
 * the changed display is the one it sits on. With any other kind the target is a PlayerGlasses.
 * Its ConnectionMachine is restarted when a presentation display appears, updated when the session
 * display's shape or refresh rate changes, and timed out when a display is removed. Each machine
 * call returns a list of events that goes straight to handleEvents.
 */
package app.ar.session;

import android.app.Activity;
import android.app.Presentation;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.Display;

import app.glasses.ConnectionMachine;
import app.glasses.DisplayProfile;
import app.glasses.PlayerGlasses;

import java.util.List;
import kotlin.collections.CollectionsKt;


/**
 * Reacts to displays being added, changed or removed through DisplayManager: kind 0 follows the
 * rotation of an {@link EngineView}, any other kind drives {@link PlayerGlasses}.
 */
public final class DisplayChangeListener implements DisplayManager.DisplayListener {

    /**
     * Selects the behaviour of every callback and fixes the runtime type target must have: kind 0
     * casts it to EngineView, any other value to PlayerGlasses, so a mismatch throws
     * ClassCastException on the first callback.
     */
    public final int kind;
    public final Object target;

    public DisplayChangeListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDisplayAdded(int i) {
        switch (kind) {
            case 0:
                break;

            default:
                PlayerGlasses glasses = ((PlayerGlasses) target);
                Activity host = glasses.activity;
                Display current = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        ? host.getDisplay()
                        : host.getWindowManager().getDefaultDisplay();

                // Ignores the display the host activity is on; when the activity reports no
                // display, the id is compared with 0, the default display, instead.
                if (i == (current != null ? current.getDisplayId() : 0)) break;
                // Only displays the system lists as presentation displays restart the machine,
                // with the new id; other added displays are ignored.
                Display[] displays = glasses.displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
                int id;
                boolean match = false;
                for (Display element : displays) {
                    id = element.getDisplayId();
                    if (id == i) {
                        match = true;
                        break;
                    }
                }
                if (match) glasses.handleEvents(glasses.controller.restart(i));
                break;
        }
    }

    @Override
    public final void onDisplayChanged(int i) {
        switch (kind) {
            case 0:
                EngineView engineView = (EngineView) target;
                Display display = engineView.getDisplay();
                // Changes on other displays, or while the view has no display, are ignored.
                if (display == null || display.getDisplayId() != i) return;
                engineView.onDisplayRotationChanged(k1.a_2.u(display.getRotation()));
                return;

            default:
                PlayerGlasses glasses = ((PlayerGlasses) target);
                // Only the display the machine holds as its session is handled.
                if (i != glasses.controller.sessionId) return;
                Display display1 = glasses.displayManager.getDisplay(i);
                if (display1 == null) break;
                Display.Mode mode = display1.getMode();
                // Ultrawide means physical width at least three times physical height: 3840x1080
                // gives 3840 >= 3240, true, while 1920x1080 gives false; the height check keeps a
                // 0x0 mode from counting.
                boolean ultrawide = mode.getPhysicalHeight() > 0 && mode.getPhysicalWidth() >= mode.getPhysicalHeight() * 3;
                ConnectionMachine machine = glasses.controller;
                List events = CollectionsKt.emptyList();
                // Settings are rewritten only while the machine is active and the ultrawide flag
                // differs. Null settings start from DisplayProfile.DEFAULT.
                if (i == machine.sessionId && machine.isActive()) {
                    DisplayProfile pose = machine.settings;
                    if (pose == null) {
                        pose = DisplayProfile.DEFAULT;
                    }
                    if (pose.ultrawide != ultrawide) {
                        // Copies the profile with only the ultrawide flag replaced and drops any
                        // pending override before emitConfigIfChanged builds the events.
                        machine.settings = new DisplayProfile(pose.enabled, pose.name, ultrawide, pose.fovDiagonalDeg, pose.ipdMetres, pose.imuLink);
                        machine.pendingOverride = null;
                        events = machine.emitConfigIfChanged();
                    }
                }
                // Runs even when nothing changed, with the empty list.
                glasses.handleEvents(events);

                // The refresh rate is followed only while the glasses' Presentation window shows
                // on this same display, and setRefreshRate runs only when the rate differs from
                // the stored one.
                Presentation window = glasses.displayWindow;
                if (window == null) break;
                Display winDisp = window.getDisplay();
                if (winDisp == null || winDisp.getDisplayId() != i) break;
                float newHz = display1.getRefreshRate();
                if (newHz != glasses.refreshRate) {
                    glasses.setRefreshRate(newHz);
                }
        }
    }

    @Override
    public final void onDisplayRemoved(int i) {
        switch (kind) {
            case 0:
                return;

            default:
                PlayerGlasses glasses = ((PlayerGlasses) target);
                // Every removed display id goes to the machine unfiltered, with the current uptime
                // in ms as the event time.
                glasses.handleEvents(glasses.controller.onTimeout(i, SystemClock.uptimeMillis()));
        }
    }
}
