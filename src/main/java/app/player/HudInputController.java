/*
 * Turns touchpad motion events into gestures and routes each gesture to whichever input target is
 * active on the player screen. onMotionEvent skips mouse sources, feeds the gesture detector with
 * the device's axis ranges, and hands any gesture to dispatchInput, which serves menuLayout first,
 * then the lineup panel in activeMenu, and otherwise issues HUD commands. menuLayout and
 * activeMenu are the shared state: removeLayout and dismissMenu each clear one and leave the
 * back-press callback enabled only while the other remains. Native calls use the handle from
 * handleProvider and are skipped when it is 0.
 */
package app.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import kotlin.Pair;

import gesture.MenuGesture;
import gesture.SwipeGesture;
import gesture.TapGesture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import works.ar.arengine.internal.PlayerNative;
import kotlin.NoWhenBranchMatchedException;

public final class HudInputController {
    public final String deviceModel;
    /**
     * While non-null, this layout of buttons takes every gesture before the lineup panel or the
     * HUD can see it.
     */
    public LinearLayout menuLayout;
    public final SceneView hud;
    public final PlayerAction handleProvider;
    public final PlayerAction menuAction;
    public final float[] cursorPos;
    public final gesture.TouchpadGestureDetector gestureDetector;
    public final androidx.emoji2.text.s_2 glassesPrefs;
    public final double[] smoothingState;
    public final FrameLayout controls;
    public final androidx.activity.m_2 delayedTask;
    public final androidx.fragment.app.OnBackPressedCallback visibilityUpdater;
    public final Handler handler;
    public final f.FragmentActivity activity;
    public final boolean noTouchscreen;
    /**
     * Consulted by dispatchInput only when menuLayout is null.
     */
    public LineupPanel activeMenu;
    /**
     * Compared by scheduleUpdate with SystemClock.uptimeMillis, so it must be on that same uptime
     * clock in milliseconds.
     */
    public long lastTouchTime;
    public int menuState;
    public Bitmap snapshot;
    /**
     * Set by scheduleUpdate so at most one delayedTask is pending; further calls post nothing
     * until it is cleared.
     */
    public boolean updateScheduled;
    public float zoom;

    public HudInputController(f.FragmentActivity activity, FrameLayout controls, SceneView hud, PlayerAction handleProvider, PlayerAction menuAction) {
        this.activity = activity;
        this.controls = controls;
        this.hud = hud;
        this.handleProvider = handleProvider;
        this.menuAction = menuAction;
        // Bound to the main looper, so delayedTask posted by scheduleUpdate runs on the UI thread
        // where views may be touched.
        this.handler = new Handler(Looper.getMainLooper());
        SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences("arengine_glasses", Context.MODE_PRIVATE);
        this.glassesPrefs = new androidx.emoji2.text.s_2(new androidx.emoji2.text.s_2(sharedPreferences, 8), 9);
        String model = Build.MODEL;
        // Build.MODEL can be null, so null is replaced by an empty string.
        this.deviceModel = model == null ? "" : model;
        this.noTouchscreen = !activity.getPackageManager().hasSystemFeature("android.hardware.touchscreen");
        this.gestureDetector = new gesture.TouchpadGestureDetector();
        this.cursorPos = new float[2];
        this.smoothingState = new double[7];
        this.zoom = 1.0f;
        this.visibilityUpdater = new androidx.fragment.app.OnBackPressedCallback(this, 1);
        // Registered with the activity as lifecycle owner; dismissMenu and removeLayout toggle its
        // enabled flag as menus come and go.
        activity.getOnBackPressedDispatcher().addCallback(activity, this.visibilityUpdater);
        hud.setVisibility(View.INVISIBLE);
        hud.setOnChanged(new HudChangedAction(this, 0));
        this.delayedTask = new androidx.activity.m_2(this, 6);
    }

    /**
     * Reads the extent of axis 0 (MotionEvent.AXIS_X) and axis 1 (AXIS_Y) for the event's source,
     * giving 0 for an axis when the device or its range is unknown.
     */
    public static Pair motionRanges(MotionEvent event) {
        float rangeX = 0;
        float rangeY = 0;
        InputDevice device = event.getDevice();
        if (device != null) {
            InputDevice.MotionRange xMotionRange = device.getMotionRange(0, event.getSource());
            if (xMotionRange != null) {
                rangeX = xMotionRange.getRange();
            }
        }
        if (device != null) {
            InputDevice.MotionRange yMotionRange = device.getMotionRange(1, event.getSource());
            if (yMotionRange != null) {
                rangeY = yMotionRange.getRange();
            }
        }
        return new Pair(Float.valueOf(rangeX), Float.valueOf(rangeY));
    }

    /**
     * Detaches the lineup panel and turns native lineup mode off; does nothing when no panel is
     * attached.
     */
    public final void dismissMenu() {
        LineupPanel menu = this.activeMenu;
        if (menu != null) {
            this.controls.removeView(menu);
            this.activeMenu = null;
            this.visibilityUpdater.setEnabled(this.menuLayout != null);
            long handle = ((Number) this.handleProvider.invoke()).longValue();
            // A handle of 0 means no native player exists, so the native call is skipped.
            if (handle != 0) {
                PlayerNative.nativeSetLineUp(handle, false);
            }
        }
    }

    /**
     * Unlike dismissMenu, clears the field and recomputes the callback flag even when no layout
     * was attached.
     */
    public final void removeLayout() {
        LinearLayout layout = this.menuLayout;
        if (layout != null) {
            this.controls.removeView(layout);
        }
        this.menuLayout = null;
        this.visibilityUpdater.setEnabled(this.activeMenu != null);
    }

    /**
     * Uses the current display density and truncates toward zero through the int cast, so a result
     * of 1.9 px becomes 1.
     */
    public final int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.activity.getResources().getDisplayMetrics());
    }

    /**
     * Returns true when the gesture was consumed. Targets follow a fixed priority: menuLayout,
     * then activeMenu, then HUD commands, and only the first present target sees the gesture.
     */
    public final boolean dispatchInput(gesture.Gesture input) {
        gesture.CloseGesture closeInput = gesture.CloseGesture.INSTANCE;
        MenuGesture backInput = MenuGesture.INSTANCE;
        TapGesture selectInput = TapGesture.INSTANCE;
        List<View> children = null;
        if (this.menuLayout != null) {
            LinearLayout layout = this.menuLayout;
            // Children are collected in layout order so focus moves follow the on-screen order of
            // the buttons.
            final kotlin.ranges.IntProgression indices = kotlin.ranges.RangesKt.until(0, layout.getChildCount());
            ArrayList<View> childViews = new ArrayList<>(c3.k_2.B(indices));
            Iterator iterator = indices.iterator();
            while (((kotlin.collections.IntIterator) iterator).hasNext()) {
                childViews.add(layout.getChildAt(((kotlin.collections.IntIterator) iterator).nextInt()));
            }
            children = childViews;
        }
        if (children != null) {
            ArrayList<View> focusableViews = new ArrayList<>();
            for (View child : children) {
                if (!child.isFocusable()) continue;
                focusableViews.add(child);
            }
            List<View> focusable = focusableViews;
            // With nothing focusable the gesture is reported as unconsumed.
            if (focusable.isEmpty()) {
                return false;
            }
            int focusedIdx = -1;
            for (int index = 0; index < focusable.size(); index++) {
                if (focusable.get(index).isFocused()) {
                    focusedIdx = index;
                    break;
                }
            }
            if (input instanceof SwipeGesture) {
                SwipeGesture scrollInput = (SwipeGesture) input;
                // Only the sign of dx + dy matters: a positive sum steps to the next focusable
                // view, zero or negative to the previous.
                int direction = scrollInput.dx + scrollInput.dy > 0 ? 1 : -1;
                // The index is clamped to the list, and without a focused view the first is
                // chosen: with three focusable views and index 2 focused, a forward swipe gives
                // min(3, 2) = 2, so focus stays.
                int nextIdx = focusedIdx >= 0 ? Math.max(0, kotlin.ranges.RangesKt.coerceAtMost(focusedIdx + direction, focusable.size() - 1)) : 0;
                focusable.get(nextIdx).requestFocus();
                return true;
            }
            if (input.equals(selectInput)) {
                // Clicks the focused view, or the first focusable one when none has focus.
                View button = focusedIdx >= 0 ? focusable.get(focusedIdx) : focusable.get(0);
                button.performClick();
                return true;
            }
            if (input.equals(backInput) || input.equals(closeInput)) {
                removeLayout();
                return true;
            }
            // Direction gestures are left unconsumed here; any other gesture type throws.
            if (!(input instanceof gesture.DirectionGesture)) {
                throw new NoWhenBranchMatchedException();
            }
            return false;
        }
        LineupPanel panel = this.activeMenu;
        if (panel != null) {
            androidx.emoji2.text.s_2 menuPrefs = panel.stateHolder;
            androidx.emoji2.text.s_2 menuState = panel.selectionState;
            gesture.LineupBack onBack = gesture.LineupBack.INSTANCE;
            gesture.LineupModeChanged onLayoutChanged = gesture.LineupModeChanged.INSTANCE;
            gesture.LineupDone onClose = gesture.LineupDone.INSTANCE;
            gesture.LineupIdle noAction = gesture.LineupIdle.INSTANCE;
            Object eventResult = noAction;
            if (input instanceof gesture.DirectionGesture) {
                eventResult = new gesture.LineupMove(((gesture.DirectionGesture) input).direction);
            } else if (input instanceof SwipeGesture) {
                SwipeGesture swipe = (SwipeGesture) input;
                // A swipe counts only when it lies exactly on one axis; a diagonal swipe leaves
                // direction null and the result stays noAction.
                boolean swipeLeft = swipe.dx < 0 && swipe.dy == 0;
                boolean swipeRight = swipe.dx > 0 && swipe.dy == 0;
                boolean swipeUp = swipe.dy < 0 && swipe.dx == 0;
                boolean swipeDown = swipe.dy > 0 && swipe.dx == 0;
                gesture.LineupDirection direction = null;
                // The panel's current mode gives a swipe its meaning: ordinal 0 moves, 1 turns or
                // changes depth, 2 resizes, and 3 maps left to back and right to done.
                switch (((gesture.LineupMode) menuState.g_2).ordinal()) {
                    case 0:
                        if (swipeLeft) {
                            direction = gesture.LineupDirection.LEFT;
                        } else if (swipeRight) {
                            direction = gesture.LineupDirection.RIGHT;
                        } else if (swipeUp) {
                            direction = gesture.LineupDirection.UP;
                        } else if (swipeDown) {
                            direction = gesture.LineupDirection.DOWN;
                        }
                        break;
                    case 1:
                        if (swipeLeft) {
                            direction = gesture.LineupDirection.TURN_LEFT;
                        } else if (swipeRight) {
                            direction = gesture.LineupDirection.TURN_RIGHT;
                        } else if (swipeUp) {
                            direction = gesture.LineupDirection.FURTHER;
                        } else if (swipeDown) {
                            direction = gesture.LineupDirection.NEARER;
                        }
                        break;
                    case 2:
                        // In the resize mode up and right both grow, down and left both shrink.
                        if (swipeUp || swipeRight) {
                            direction = gesture.LineupDirection.BIGGER;
                        } else if (swipeDown || swipeLeft) {
                            direction = gesture.LineupDirection.SMALLER;
                        }
                        break;
                    case 3:
                        if (swipeLeft) {
                            eventResult = onBack;
                        } else if (swipeRight) {
                            eventResult = onClose;
                        } else {
                            eventResult = noAction;
                        }
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                if (direction != null) {
                    eventResult = new gesture.LineupMove(direction);
                }
            } else if (input.equals(selectInput)) {
                // Cycle to the next lineup mode, wrapping around after the last one
                int nextOrdinal = ((gesture.LineupMode) menuState.g_2).ordinal() + 1;
                g3.a_2 modes = gesture.LineupMode.entries;
                menuState.g_2 = (gesture.LineupMode) modes.get(nextOrdinal % modes.a());
                eventResult = onLayoutChanged;
            } else if (input.equals(closeInput)) {
                eventResult = onClose;
            } else {
                if (!input.equals(backInput)) {
                    throw new NoWhenBranchMatchedException();
                }
                // The menu gesture does nothing inside the lineup panel; noAction reaches the
                // final return false.
                eventResult = noAction;
            }
            // A move passes its direction to the panel's stateHolder, close dismisses the panel,
            // back and mode changes are applied, and each of these returns true.
            if (eventResult instanceof gesture.LineupMove) {
                menuPrefs.u(((gesture.LineupMove) eventResult).direction);
                return true;
            }
            if (eventResult.equals(onClose)) {
                ((HudInputController) menuPrefs.g_2).dismissMenu();
                return true;
            }
            if (eventResult.equals(onBack)) {
                menuPrefs.v();
                return true;
            }
            if (eventResult.equals(onLayoutChanged)) {
                panel.updateSelection();
                return true;
            }
            if (!eventResult.equals(noAction)) {
                throw new NoWhenBranchMatchedException();
            }
        } else {
            gesture.HudCommand command;
            // Without a menu or panel, select maps to GAZE_SELECT, the menu gesture and every
            // swipe to OPEN_MENU, close to CLOSE and direction gestures to NONE.
            if (input.equals(selectInput)) {
                command = gesture.HudCommand.GAZE_SELECT;
            } else if (!input.equals(backInput) && !(input instanceof SwipeGesture)) {
                if (input.equals(closeInput)) {
                    command = gesture.HudCommand.CLOSE;
                } else {
                    if (!(input instanceof gesture.DirectionGesture)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    command = gesture.HudCommand.NONE;
                }
            } else {
                command = gesture.HudCommand.OPEN_MENU;
            }
            // Commands run by ordinal: 0 asks the native player to select, 1 runs menuAction, 2
            // triggers the activity's back dispatch and 3 leaves the gesture unconsumed.
            switch (command.ordinal()) {
                case 0:
                    long handle = ((Number) this.handleProvider.invoke()).longValue();
                    if (handle != 0) {
                        PlayerNative.nativeSelect(handle);
                    }
                    return true;
                case 1:
                    this.menuAction.invoke();
                    return true;
                case 2:
                    this.activity.getOnBackPressedDispatcher().onBackPressed();
                    return true;
                case 3:
                    return false;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
        return false;
    }

    /**
     * Coalesces requests into one post of delayedTask, waiting at least 32 ms and until 100 ms
     * after lastTouchTime: with lastTouchTime 1000 and now 1020 the delay is max(32, 1100 - 1020)
     * = 80 ms.
     */
    public final void scheduleUpdate() {
        if (this.updateScheduled) {
            return;
        }
        this.updateScheduled = true;
        long now = android.os.SystemClock.uptimeMillis();
        long delay = Math.max(32L, (this.lastTouchTime + 100) - now);
        this.handler.postDelayed(this.delayedTask, delay);
    }

    public final boolean onMotionEvent(MotionEvent event) {
        // Mouse input is rejected, leaving it unconsumed for other handlers.
        if ((event.getSource() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE || (event.getSource() & InputDevice.SOURCE_MOUSE_RELATIVE) == InputDevice.SOURCE_MOUSE_RELATIVE) {
            return false;
        }
        // The axis ranges let the detector judge movement relative to the device's own coordinate
        // extent.
        Pair ranges = motionRanges(event);
        gesture.Gesture input = this.gestureDetector.detect(event.getActionMasked(), event.getX(), event.getY(), event.getEventTime(), ((Number) ranges.getFirst()).floatValue(), ((Number) ranges.getSecond()).floatValue());
        if (input != null) {
            dispatchInput(input);
        }
        // Every non-mouse event counts as consumed, even when no gesture is detected or
        // dispatchInput declines it.
        return true;
    }
}
