/*
 * Full-screen touchpad view for steering the glasses player from the phone: the constructor builds
 * a header, centred status texts and a bottom bar of side-by-side switch, recentre button and menu
 * button in code. onTouchEvent runs each MotionEvent through the GestureTracker state machine and
 * produces one TouchAction, which dispatch routes either to the glasses menu (an ItemSelector) or,
 * under the session's read lock, to native calls on the loop handle. performClick handles taps:
 * with the menu open it runs the selected entry, otherwise it marks the touchpad as used and
 * disables the loop. All effects reach PlayerGlasses by casting the listener to ControllerHolder,
 * so with no listener set dispatch and performClick do nothing beyond the base click.
 */
package app.glasses;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.qode.arengine.xr.R;

import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.chip.CheckedChangeHandler;
import app.control.ControllerHolder;
import app.xr.bridge.NativeHandle;
import works.ar.arengine.app.player.PlayerActivity;
import works.ar.arengine.internal.GlassesNative;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

public final class GlassesTouchpadView extends FrameLayout {
    public MenuTarget listener;
    public boolean sideBySideActive;
    /**
     * Created with the platform's scaled touch slop, which decides when a press becomes a drag and
     * when a pinch's span has really changed.
     */
    public final GestureTracker gestures;
    /**
     * Posted 250 ms after a down that may become a long press and removed on up, cancel, a second
     * finger, detach or any move out of the pending-press state.
     */
    public final androidx.activity.m_2 longPressRunnable;
    public final TextView statusText;
    public final TextView detailText;
    public final Switch sideBySideSwitch;
    public final LinearLayout sideBySideRow;
    public final Button recentreButton;
    /** Set while the ticker moves the switch, so the change is not taken for the user's. */
    public boolean updatingSwitch;

    /**
     * Views are built in code, top to bottom; the status, side-by-side row and recentre button
     * start hidden and are reached through the getters below.
     */
    public GlassesTouchpadView(final PlayerActivity activity) {
        super(activity);
        this.gestures = new GestureTracker(ViewConfiguration.get(activity).getScaledTouchSlop());
        this.longPressRunnable = new androidx.activity.m_2(this, 19);
        this.setBackgroundColor(-15856112);
        this.setClickable(true);
        this.setFocusable(true);
        this.setContentDescription(activity.getString(R.string.glasses_touchpad));
        final FrameLayout content = new FrameLayout(activity);
        this.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        final com.google.mediapipe.tasks.core.logging.a_2 viewListener = new com.google.mediapipe.tasks.core.logging.a_2(19);
        // Insets are applied to the inner content frame, so the outer view's background still
        // covers the whole screen.
        insets.ViewInsets.setInsetsListener(content, viewListener);
        final LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER_HORIZONTAL);
        header.setPadding(this.dp(24.0f), this.dp(24.0f), this.dp(24.0f), 0);
        final TextView title = new TextView(activity);
        title.setText(R.string.glasses_touchpad);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setGravity(Gravity.CENTER);
        header.addView(title);
        final TextView experimental = new TextView(activity);
        experimental.setText(R.string.report_experimental);
        experimental.setTextColor(this.getContext().getColor(R.color.arengine_text_secondary));
        experimental.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        experimental.setGravity(Gravity.CENTER);
        experimental.setPadding(0, this.dp(6.0f), 0, 0);
        header.addView(experimental);
        content.addView(header, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        final TextView status = new TextView(activity);
        status.setTextColor(this.getContext().getColor(R.color.arengine_gold_text));
        status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        status.setTypeface(status.getTypeface(), Typeface.BOLD);
        status.setGravity(Gravity.CENTER);
        status.setVisibility(View.GONE);
        // A polite live region lets screen readers announce status changes without interrupting
        // speech.
        status.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        this.statusText = status;
        final TextView detail = new TextView(activity);
        detail.setTextColor(Color.WHITE);
        detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        detail.setGravity(Gravity.CENTER);
        detail.setPadding(0, this.dp(8.0f), 0, 0);
        this.detailText = detail;
        final LinearLayout centre = new LinearLayout(activity);
        centre.setOrientation(LinearLayout.VERTICAL);
        centre.setGravity(Gravity.CENTER);
        centre.setPadding(this.dp(32.0f), 0, this.dp(32.0f), 0);
        centre.addView(this.statusText);
        centre.addView(this.detailText);
        content.addView(centre, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        final Switch toggle = new Switch(activity);
        toggle.setText(R.string.glasses_side_by_side);
        toggle.setTextColor(Color.WHITE);
        toggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        toggle.setMinHeight(this.dp(48.0f));
        toggle.setSwitchPadding(this.dp(12.0f));
        toggle.setOnCheckedChangeListener(new CheckedChangeHandler(this, 2));
        this.sideBySideSwitch = toggle;
        final TextView sideBySideHelp = new TextView(activity);
        sideBySideHelp.setText(R.string.glasses_side_by_side_help);
        sideBySideHelp.setTextColor(this.getContext().getColor(R.color.arengine_text_secondary));
        sideBySideHelp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        final LinearLayout sideBySideColumn = new LinearLayout(activity);
        sideBySideColumn.setOrientation(LinearLayout.VERTICAL);
        sideBySideColumn.addView(this.sideBySideSwitch, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        sideBySideColumn.addView(sideBySideHelp);
        // The switch and its help text sit in one column so both are shown or hidden together.
        sideBySideColumn.setVisibility(View.GONE);
        this.sideBySideRow = sideBySideColumn;
        final Button recentre = new Button(activity, null, android.R.attr.borderlessButtonStyle);
        recentre.setText(R.string.glasses_recentre);
        recentre.setAllCaps(false);
        recentre.setTextColor(this.getContext().getColor(R.color.arengine_gold_text));
        recentre.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        recentre.setMinHeight(this.dp(48.0f));
        // Both the TextView and the View minimum height are set to 48 dp so neither lower bound
        // undercuts the touch target.
        recentre.setMinimumHeight(this.dp(48.0f));
        recentre.setVisibility(View.GONE);
        // The recentre and menu buttons share MenuClickListener, told apart by its integer
        // argument.
        recentre.setOnClickListener(new MenuClickListener(this, 0));
        this.recentreButton = recentre;
        final ImageButton menuButton = new ImageButton(activity);
        menuButton.setImageResource(R.drawable.ic_menu);
        final GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(this.getContext().getColor(R.color.arengine_gold));
        menuButton.setBackground(background);
        menuButton.setContentDescription(activity.getString(R.string.menu_open));
        menuButton.setOnClickListener(new MenuClickListener(this, 1));
        final LinearLayout bottomBar = new LinearLayout(activity);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setPadding(this.dp(20.0f), 0, this.dp(20.0f), this.dp(20.0f));
        // Weight 1 with zero width lets the side-by-side row take the free space and pushes the
        // recentre and 56 dp menu buttons to the end.
        bottomBar.addView(this.sideBySideRow, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginEnd(this.dp(12.0f));
        bottomBar.addView(this.recentreButton, layoutParams);
        bottomBar.addView(menuButton, new LinearLayout.LayoutParams(this.dp(56.0f), this.dp(56.0f)));
        content.addView(bottomBar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Only the first two pointers are measured; with fewer than two it returns 0, which the pinch
     * handling treats as an invalid span and ignores.
     */
    public static float pinchDistance(final MotionEvent motionEvent) {
        if (motionEvent.getPointerCount() < 2) {
            return 0.0f;
        }
        return (float)Math.hypot(motionEvent.getX(0) - motionEvent.getX(1), motionEvent.getY(0) - motionEvent.getY(1));
    }

    /**
     * Turns one TouchAction into effects on the glasses; IdleAction is a no-op, and any
     * TouchAction type not listed here throws NoWhenBranchMatchedException.
     */
    public final void dispatch(final TouchAction touchAction) {
        final MenuTarget listener = this.listener;
        if (listener == null) {
            return;
        }
        // Clamped to 1 so a view that has not been laid out yet never divides by zero.
        float width = (float)this.getWidth();
        if (width < 1.0f) {
            width = 1.0f;
        }
        if (touchAction.equals(IdleAction.INSTANCE)) {
            return;
        }
        boolean usePointer = false;
        if (touchAction instanceof DragAction) {
            final DragAction dragAction = (DragAction)touchAction;
            // Both axes are divided by the width, so horizontal and vertical drags have the same
            // sensitivity; on a 1000 px view a 250 px drag becomes 0.25.
            final float dx = dragAction.dx / width;
            final float dy = dragAction.dy / width;
            final PlayerGlasses glasses = ((ControllerHolder)listener).glasses;
            final ItemSelector menu = glasses.menu;
            if (menu.open) {
                final int previous = menu.index;
                // Movement accumulates in offset, so small drags add up. Example: offset 0.25
                // steps down three entries (0.17, 0.09, then 0.01 left over) if the list is long
                // enough.
                menu.offset += dy;
                // every 0.08 of the view width moves the selection by one entry
                while (menu.offset >= 0.08f) {
                    // At either end of the list the leftover is discarded, so overscrolling does
                    // not build up a debt that must be dragged back first.
                    if (menu.index >= menu.items.size() - 1) {
                        menu.offset = 0.0f;
                        break;
                    }
                    menu.index++;
                    menu.offset -= 0.08f;
                }
                while (menu.offset <= -0.08f) {
                    if (menu.index <= 0) {
                        menu.offset = 0.0f;
                        break;
                    }
                    menu.index--;
                    menu.offset += 0.08f;
                }
                // Haptic and redraw happen only when the selection really moved, not on every
                // small drag.
                if (menu.index != previous) {
                    final View hapticView = glasses.glassesView;
                    if (hapticView != null) {
                        hapticView.performHapticFeedback(HapticFeedbackConstants.TEXT_HANDLE_MOVE);
                    }
                    glasses.scheduleFrame();
                }
                return;
            }
            final NativeHandle session = glasses.loop;
            if (session != null) {
                // While the glasses are active, metrics entry 7 decides pointer mode; otherwise
                // the pointerMode flag does.
                if (glasses.glassesActive) {
                    if (glasses.metrics[7] == 1) {
                        usePointer = true;
                    }
                }
                else {
                    usePointer = glasses.pointerMode;
                }
                if (usePointer) {
                    PlayerGlasses.moveCenter(glasses, dx, dy);
                    return;
                }
                // A full view-width drag maps to π radians; yaw takes the opposite sign of dx
                // while pitch keeps the sign of dy.
                final float yaw = (float)(-dx * Math.PI);
                final float pitch = (float)(dy * Math.PI);
                // The handle is read and used under the session's read lock, and a zero handle is
                // skipped so the native call never receives it.
                final ReentrantReadWriteLock.ReadLock lock = session.lock.readLock();
                lock.lock();
                try {
                    final long handle = session.handle;
                    if (handle != 0L) {
                        GlassesNative.i(handle, yaw, pitch);
                    }
                }
                finally {
                    lock.unlock();
                }
            }
        }
        else if (touchAction.equals(TapAction.INSTANCE)) {
            this.performClick();
        }
        else if (touchAction.equals(LongPressAction.INSTANCE)) {
            this.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            final NativeHandle session = ((ControllerHolder)listener).glasses.loop;
            if (session != null) {
                final ReentrantReadWriteLock.ReadLock lock = session.lock.readLock();
                lock.lock();
                try {
                    final long handle = session.handle;
                    if (handle != 0L) {
                        GlassesNative.f(handle);
                    }
                }
                finally {
                    lock.unlock();
                }
            }
        }
        else if (touchAction instanceof PanAction) {
            final PanAction panAction = (PanAction)touchAction;
            final float dx = panAction.dx / width;
            final float dy = panAction.dy / width;
            final PlayerGlasses glasses = ((ControllerHolder)listener).glasses;
            // A pan always moves the centre, independent of pointer mode, before the native call.
            PlayerGlasses.moveCenter(glasses, dx, dy);
            final NativeHandle session = glasses.loop;
            if (session != null) {
                final ReentrantReadWriteLock.ReadLock lock = session.lock.readLock();
                lock.lock();
                try {
                    final long handle = session.handle;
                    if (handle != 0L) {
                        GlassesNative.e(handle);
                    }
                }
                finally {
                    lock.unlock();
                }
            }
        }
        else if (touchAction instanceof HoldAction) {
            // completed is true when the hold ended with a normal finger lift and false when it
            // was cancelled or interrupted by a second finger.
            final boolean completed = ((HoldAction)touchAction).completed;
            final NativeHandle session = ((ControllerHolder)listener).glasses.loop;
            if (session != null) {
                final ReentrantReadWriteLock.ReadLock lock = session.lock.readLock();
                lock.lock();
                try {
                    final long handle = session.handle;
                    if (handle != 0L) {
                        GlassesNative.d(handle, completed);
                    }
                }
                finally {
                    lock.unlock();
                }
            }
        }
        else if (touchAction instanceof PinchAction) {
            final float scale = ((PinchAction)touchAction).scale;
            final PlayerGlasses glasses = ((ControllerHolder)listener).glasses;
            // Pinches are ignored while the menu is open or in pointer mode; otherwise the
            // incremental scale goes to the loop.
            if (!glasses.menu.open) {
                if (glasses.glassesActive) {
                    if (glasses.metrics[7] == 1) {
                        usePointer = true;
                    }
                }
                else {
                    usePointer = glasses.pointerMode;
                }
                if (!usePointer) {
                    final NativeHandle session = glasses.loop;
                    if (session != null) {
                        final ReentrantReadWriteLock.ReadLock lock = session.lock.readLock();
                        lock.lock();
                        try {
                            final long handle = session.handle;
                            if (handle != 0L) {
                                GlassesNative.y(handle, scale);
                            }
                        }
                        finally {
                            lock.unlock();
                        }
                    }
                }
            }
        }
        else {
            if (!touchAction.equals(ToggleMenuAction.INSTANCE)) {
                throw new NoWhenBranchMatchedException();
            }
            final PlayerGlasses glasses = ((ControllerHolder)listener).glasses;
            final ItemSelector menu = glasses.menu;
            // A second toggle closes the menu and clears the partial drag offset, but leaves items
            // and index as they were.
            if (menu.open) {
                menu.open = false;
                menu.offset = 0.0f;
                final View hapticView = glasses.glassesView;
                if (hapticView != null) {
                    hapticView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                }
                glasses.scheduleFrame();
                return;
            }
            // Items are rebuilt on each open and the selection resets to the first entry. An empty
            // list leaves the menu closed, but touchpadUsed, the haptic and the refresh still apply.
            final List items = glasses.menuOptions();
            menu.items = items;
            menu.index = 0;
            menu.offset = 0.0f;
            menu.open = !items.isEmpty();
            glasses.touchpadUsed = true;
            final View hapticView = glasses.glassesView;
            if (hapticView != null) {
                hapticView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
            }
            glasses.scheduleFrame();
        }
    }

    /**
     * The result is truncated to int; for example 24 dp at density 2.625 gives 63 px.
     */
    public final int dp(final float value) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, this.getResources().getDisplayMetrics());
    }

    public final TextView getSubtitleText() {
        return detailText;
    }

    public final View getHeadIndicator() {
        return recentreButton;
    }

    public final View getHelpLayout() {
        return sideBySideRow;
    }

    public final MenuTarget getListener() {
        return this.listener;
    }

    @Override
    public final void onDetachedFromWindow() {
        // Removing the pending runnable keeps it from firing after the view has left the window.
        this.removeCallbacks(this.longPressRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        final int actionMasked = motionEvent.getActionMasked();
        final GestureTracker tracker = this.gestures;
        TouchAction touchAction = IdleAction.INSTANCE;
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            // A fresh down cancels any long-press runnable left over from an earlier gesture.
            this.removeCallbacks(this.longPressRunnable);
            final float x = motionEvent.getX();
            final float y = motionEvent.getY();
            final long eventTime = motionEvent.getEventTime();
            boolean longPressEnabled = false;
            final MenuTarget listener = this.listener;
            if (listener != null) {
                final PlayerGlasses glasses = ((ControllerHolder)listener).glasses;
                if (!glasses.menu.open && glasses.loop != null && glasses.glassesActive) {
                    final int[] state = glasses.metrics;
                    // Long press is armed only with the menu closed, a loop present, the glasses
                    // active and these metrics entries at the required values.
                    if (state[0] == 1 && state[12] != 0 && state[3] == 0 && state[8] != 2) {
                        longPressEnabled = true;
                    }
                }
            }
            tracker.state = GestureState.PRESSED;
            tracker.downX = x;
            tracker.downY = y;
            tracker.lastX = x;
            tracker.lastY = y;
            tracker.downTime = eventTime;
            tracker.longPressEnabled = longPressEnabled;
            this.dispatch(touchAction);
            if (tracker.state == GestureState.PRESSED && tracker.longPressEnabled) {
                // The runnable is posted only if dispatch left the tracker still pressed.
                this.postDelayed(this.longPressRunnable, 250L);
            }
        }
        else if (actionMasked == MotionEvent.ACTION_UP) {
            this.removeCallbacks(this.longPressRunnable);
            final long eventTime = motionEvent.getEventTime();
            final GestureState previous = tracker.state;
            tracker.state = GestureState.IDLE;
            // Outcomes are chosen by GestureState ordinal, so the enum order must match: ordinal 1
            // ends as a tap, 3 as a completed hold, and 5 as a menu toggle only if the lift comes
            // within 300 ms of the second finger's down.
            final int ordinal = previous.ordinal();
            if (ordinal == 1) {
                touchAction = TapAction.INSTANCE;
            }
            else if (ordinal == 3) {
                touchAction = new HoldAction(true);
            }
            else if (ordinal == 5 && eventTime - tracker.secondDownTime <= 300L) {
                touchAction = ToggleMenuAction.INSTANCE;
            }
            this.dispatch(touchAction);
        }
        else if (actionMasked == MotionEvent.ACTION_MOVE) {
            pinch: {
                if (motionEvent.getPointerCount() >= 2) {
                    final float span = pinchDistance(motionEvent);
                    // Scale is computed only while pinching and when both the previous and current
                    // spans are positive, which rules out the 0 from pinchDistance.
                    if (tracker.state == GestureState.PINCHING && !(tracker.lastSpan <= 0.0f) && !(span <= 0.0f)) {
                        if (!tracker.spanChanged) {
                            // Until the span moves more than the touch slop away from its start,
                            // no pinch is sent; once it does, the gesture can no longer count as a
                            // two-finger tap.
                            if (Math.abs(span - tracker.startSpan) <= tracker.touchSlop) {
                                break pinch;
                            }
                            tracker.spanChanged = true;
                            tracker.twoTapCandidate = false;
                        }
                        // Scale is relative to the previous event, not the start: a span growing
                        // from 200 to 220 px sends 1.1.
                        final float scale = span / tracker.lastSpan;
                        tracker.lastSpan = span;
                        if (scale != 1.0f) {
                            touchAction = new PinchAction(scale);
                        }
                    }
                }
                else {
                    final float x = motionEvent.getX();
                    final float y = motionEvent.getY();
                    final long eventTime = motionEvent.getEventTime();
                    final float dx = x - tracker.lastX;
                    final float dy = y - tracker.lastY;
                    final int ordinal = tracker.state.ordinal();
                    if (ordinal == 1) {
                        // While pressed, checkLongPress gets the first chance to turn the press
                        // into a long press before movement is considered.
                        final TouchAction pressAction = tracker.checkLongPress(eventTime);
                        final LongPressAction longPress = LongPressAction.INSTANCE;
                        if (pressAction.equals(longPress)) {
                            tracker.lastX = x;
                            tracker.lastY = y;
                            touchAction = longPress;
                        }
                        else {
                            final float fromDownX = x - tracker.downX;
                            final float fromDownY = y - tracker.downY;
                            final float slop = tracker.touchSlop;
                            // The slop test compares squared distances and so needs no square
                            // root. With slop 8, a move of (6, 6) gives 72 > 64 and starts a drag.
                            if (!(fromDownY * fromDownY + fromDownX * fromDownX <= slop * slop)) {
                                tracker.state = GestureState.DRAGGING;
                                tracker.lastX = x;
                                tracker.lastY = y;
                                // The first drag carries the whole offset from the down point, so
                                // the distance spent inside the slop is not lost.
                                touchAction = new DragAction(fromDownX, fromDownY);
                            }
                        }
                    }
                    else if (ordinal == 2) {
                        tracker.lastX = x;
                        tracker.lastY = y;
                        // Later moves send only the change since the last event and skip zero
                        // deltas.
                        if (dx != 0.0f || dy != 0.0f) {
                            touchAction = new DragAction(dx, dy);
                        }
                    }
                    else if (ordinal == 3) {
                        tracker.lastX = x;
                        tracker.lastY = y;
                        if (dx != 0.0f || dy != 0.0f) {
                            touchAction = new PanAction(dx, dy);
                        }
                    }
                }
            }
            this.dispatch(touchAction);
        }
        else if (actionMasked == MotionEvent.ACTION_CANCEL) {
            this.removeCallbacks(this.longPressRunnable);
            final GestureState previous = tracker.state;
            tracker.state = GestureState.IDLE;
            // A cancelled hold is reported as an incomplete hold; other states just reset.
            this.dispatch((previous == GestureState.HOLDING) ? new HoldAction(false) : touchAction);
        }
        else if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
            this.removeCallbacks(this.longPressRunnable);
            final float span = pinchDistance(motionEvent);
            final long eventTime = motionEvent.getEventTime();
            final GestureState previous = tracker.state;
            final boolean fromPress = previous == GestureState.PRESSED;
            // Only a second finger landing on a plain press can become a two-finger tap; its time
            // and starting span are recorded for the checks on release.
            tracker.twoTapCandidate = fromPress;
            if (fromPress) {
                tracker.secondDownTime = eventTime;
                tracker.startSpan = span;
                tracker.spanChanged = false;
            }
            else {
                // Marking the span as changed both disables the two-tap and lets pinch scaling
                // start at once.
                tracker.spanChanged = true;
            }
            tracker.lastSpan = span;
            tracker.state = GestureState.PINCHING;
            // A second finger during a hold ends the hold as not completed.
            this.dispatch((previous == GestureState.HOLDING) ? new HoldAction(false) : touchAction);
        }
        else if (actionMasked == MotionEvent.ACTION_POINTER_UP) {
            final long eventTime = motionEvent.getEventTime();
            final GestureState previous = tracker.state;
            if (previous == GestureState.PINCHING) {
                // The lift of one finger turns a pinch into a two-tap only if the span never left
                // the slop and the lift came within 300 ms of the second down; otherwise the
                // gesture is dead until the next down.
                tracker.state = (tracker.twoTapCandidate && !tracker.spanChanged && eventTime - tracker.secondDownTime <= 300L) ? GestureState.TWO_TAP : GestureState.DEAD;
            }
            else if (previous == GestureState.TWO_TAP) {
                // A further finger lift while in the two-tap state kills the gesture.
                tracker.state = GestureState.DEAD;
            }
            this.dispatch(touchAction);
        }
        // The long-press runnable stays posted only while the gesture is still an armed press;
        // every other state removes it.
        if (tracker.state == GestureState.PRESSED && tracker.longPressEnabled) {
            return true;
        }
        this.removeCallbacks(this.longPressRunnable);
        return true;
    }

    @Override
    public final boolean performClick() {
        // Calling super keeps any click listener and accessibility click events working.
        super.performClick();
        final MenuTarget listener = this.listener;
        if (listener != null) {
            final PlayerGlasses glasses = ((ControllerHolder)listener).glasses;
            final ItemSelector menu = glasses.menu;
            final boolean open = menu.open;
            if (open) {
                final DisplayOptions options = glasses.options;
                final MenuOption entry;
                if (!open) {
                    entry = null;
                }
                else {
                    // getOrNull gives null for an index outside the list; the menu still closes,
                    // but no haptic, redraw or action follows.
                    entry = (MenuOption)CollectionsKt.getOrNull(menu.items, menu.index);
                    menu.open = false;
                    menu.offset = 0.0f;
                }
                if (entry != null) {
                    final View hapticView = glasses.glassesView;
                    if (hapticView != null) {
                        // CONFIRM exists only from API 30. Older versions fall back to
                        // CONTEXT_CLICK.
                        hapticView.performHapticFeedback(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? HapticFeedbackConstants.CONFIRM : HapticFeedbackConstants.CONTEXT_CLICK);
                    }
                    glasses.scheduleFrame();
                    // Entries are matched by ordinal, so the MenuOption order must match these
                    // cases. Case 6 does nothing and unknown ordinals throw.
                    switch (entry.ordinal()) {
                        case 0: {
                            final NativeHandle session = glasses.loop;
                            if (session != null) {
                                session.start();
                                return true;
                            }
                            // Without a session the entry does nothing and the method falls
                            // through to return true.
                            break;
                        }
                        case 1: {
                            final List events;
                            // Options are toggled only when supported. Otherwise no event is
                            // carried out and options stay unchanged.
                            if (!options.isSupported()) {
                                events = CollectionsKt.emptyList();
                            }
                            else {
                                options.enabled = !options.isEnabled();
                                events = options.sideBySideRequest();
                            }
                            glasses.handleMenuEvents(events);
                            return true;
                        }
                        case 2: {
                            final NativeHandle session = glasses.loop;
                            if (session != null) {
                                session.resume();
                                return true;
                            }
                            break;
                        }
                        case 3: {
                            final NativeHandle session = glasses.loop;
                            if (session != null) {
                                session.calibrate();
                                return true;
                            }
                            break;
                        }
                        case 4:
                            // The events returned by options.stop() are passed to
                            // handleMenuEvents, as for the side-by-side toggle.
                            glasses.handleMenuEvents(options.stop());
                            return true;
                        case 5:
                            // Ends the hosting activity through the glasses owner.
                            glasses.owner.activity.finish();
                            return true;
                        case 6:
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                }
            }
            else {
                final View hapticView = glasses.glassesView;
                if (hapticView != null) {
                    hapticView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
                // With the menu closed, a tap marks the touchpad as used and disables the loop if
                // one exists.
                glasses.touchpadUsed = true;
                final NativeHandle session = glasses.loop;
                if (session != null) {
                    session.setEnabled(false);
                }
            }
        }
        return true;
    }

    /**
     * Set to a ControllerHolder in practice; dispatch and performClick cast it to that type, so
     * any other MenuTarget would fail with a ClassCastException on the first touch.
     */
    public final void setListener(final MenuTarget listener) {
        this.listener = listener;
    }
}
