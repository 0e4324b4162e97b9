/*
 * A single Runnable that carries many unrelated deferred tasks. The constructor stores an integer
 * tag and a target object, and run() switches on the tag, casts the target to the type that tag
 * expects and does one piece of work on it. The tasks finish a pending fully-drawn runnable, load
 * emoji font metadata, dispatch process pause and stop events, and step spring animations by one
 * frame. Others draw a HUD view tree into a bitmap for native rendering (the glasses variant adds
 * a menu, a help bubble and a status bubble), update widgets, count down a latch, refresh recent
 * projects and retry a USB glasses connection. The pairing of tag and target type is the only
 * contract, because a mismatched pair fails with ClassCastException when run() executes.
 */
package androidx.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.SystemClock;
import android.os.Trace;
import android.text.StaticLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Choreographer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.qode.arengine.xr.R;

import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import works.ar.arengine.app.HomeActivity;
import works.ar.arengine.internal.PlayerNative;

import app.xr.bridge.NativeHandle;
import app.glasses.ConnectionMachine;
import app.glasses.GlassesTouchpadView;
import app.glasses.ItemSelector;
import app.glasses.MenuOption;
import app.glasses.OverlayTextRenderer;
import app.glasses.PlayerGlasses;
import app.glasses.UsbGlassesSession;
import app.player.HudInputController;
import app.player.SceneView;
import app.recent.RecentProjectStore;
import glasses.usb.DeviceFinder;
import glasses.usb.RetryConfig;
import kotlin.jvm.functions.Function0;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;

public final class m_2 implements Runnable {
    /**
     * Selects the branch of run(): values 0 to 19 have their own cases, and every other value,
     * negatives included, falls to the default USB retry branch.
     */
    public final int f;
    /**
     * Target of the task; run() casts it without checking, so its runtime type must match what the
     * branch chosen by f expects.
     */
    public final Object g_2;

    /**
     * The arguments come in the order target, then tag, which is the reverse of the field
     * declarations.
     */
    public m_2(Object obj, int i) {
        this.f = i;
        this.g_2 = obj;
    }

    @Override
    public final void run() {
        switch (this.f) {
            case 0:
                ReportFullyDrawnExecutor drawFrameExecutor = (ReportFullyDrawnExecutor) this.g_2;
                // Runs the pending runnable at most once, because the field is cleared afterwards,
                // so a second run of this task finds null and does nothing; if the runnable
                // throws, the clearing line is not reached and the field stays set.
                Runnable runnable = drawFrameExecutor.currentRunnable;
                if (runnable != null) {
                    runnable.run();
                    drawFrameExecutor.currentRunnable = null;
                    return;
                }
                return;
            case 1:
                t_2.b((t_2) this.g_2);
                return;
            case 2:
                androidx.emoji2.text.FontRequestMetadataLoader fontRequestLoader = (androidx.emoji2.text.FontRequestMetadataLoader) this.g_2;
                // Returns early when no callback is registered; the check is made under lock d so
                // it agrees with registrations done under the same lock.
                synchronized (fontRequestLoader.d) {
                    if (fontRequestLoader.h == null) {
                        return;
                    }
                }
                try {
                    // Status 0 is the only value accepted; any other status is thrown as a
                    // RuntimeException and caught below, where it is reported through the failure
                    // callback.
                    i0.FontInfo fontInfo = fontRequestLoader.c();
                    int statusCode = fontInfo.f;
                    if (statusCode == 2) {
                        synchronized (fontRequestLoader.d) {
                        }
                    }
                    if (statusCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + statusCode + ")");
                    }
                    androidx.emoji2.text.y_2 metadataRepo;
                    try {
                        // The trace sections nest: the outer one spans building the typeface and
                        // mapping the font file, and the inner one covers only constructing the
                        // repo; each finally ends its own section even when the work inside
                        // throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        o2.FontProviderHelper fontProvider = fontRequestLoader.c_2;
                        Context context = fontRequestLoader.a;
                        fontProvider.getClass();
                        Typeface buildTypeface = d0.TypefaceCompat.a(context, new i0.FontInfo[]{fontInfo}, 0);
                        MappedByteBuffer mapFont = k1.q_2.p(fontRequestLoader.a, fontInfo.a);
                        // Both the typeface and the memory-mapped font are required, and either
                        // being null aborts through the catch below.
                        if (mapFont == null || buildTypeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataRepo = new androidx.emoji2.text.y_2(buildTypeface, k1.n_2.s(mapFont));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // The callback is read again under the lock because it can change after the
                    // early check; when it is null the repo is dropped, and b() is still called,
                    // as it is on the failure path.
                    synchronized (fontRequestLoader.d) {
                        k1.MetadataRepoLoaderCallback loadCallback = fontRequestLoader.h;
                        if (loadCallback != null) {
                            loadCallback.B(metadataRepo);
                        }
                    }
                    fontRequestLoader.b();
                } catch (Throwable th) {
                    synchronized (fontRequestLoader.d) {
                        k1.MetadataRepoLoaderCallback failCallback = fontRequestLoader.h;
                        if (failCallback != null) {
                            failCallback.A(th);
                        }
                    }
                    fontRequestLoader.b();
                }
                return;
            case 3:
                androidx.lifecycle.ProcessLifecycleOwner lifecycleRegistryHolder = (androidx.lifecycle.ProcessLifecycleOwner) this.g_2;
                androidx.lifecycle.LifecycleRegistry lifecycleRegistry = lifecycleRegistryHolder.registry;
                // ON_PAUSE is sent only while g is 0, and ON_STOP only while f is 0 and h is set,
                // so a stop is never dispatched unless h was set, either here or before.
                if (lifecycleRegistryHolder.g == 0) {
                    lifecycleRegistryHolder.h = true;
                    lifecycleRegistry.handleLifecycleEvent(androidx.lifecycle.LifecycleEvent.ON_PAUSE);
                }
                if (lifecycleRegistryHolder.f == 0 && lifecycleRegistryHolder.h) {
                    lifecycleRegistry.handleLifecycleEvent(androidx.lifecycle.LifecycleEvent.ON_STOP);
                    lifecycleRegistryHolder.i = true;
                    return;
                }
                return;
            case 4:
                MaterialButton.a((MaterialButton) this.g_2);
                return;
            case 5:
                ((CarouselLayoutManager) this.g_2).m0();
                return;
            case 6:
                HudInputController hudInputController = (HudInputController) this.g_2;
                SceneView hud = hudInputController.hud;
                // The scheduled flag and the touch time are updated before any early return, so
                // they are reset even when no native handle exists.
                hudInputController.updateScheduled = false;
                hudInputController.lastTouchTime = SystemClock.uptimeMillis();
                // A handle of 0 means there is no native player, and nothing is drawn or sent.
                long longValue = ((Number) hudInputController.handleProvider.invoke()).longValue();
                if (longValue == 0) {
                    return;
                }
                int width = hud.getWidth();
                int height = hud.getHeight();
                kotlin.ranges.IntProgression until = kotlin.ranges.RangesKt.until(0, hud.getChildCount());
                boolean anyChildVisible = false;
                // The Collection check is a fast path for an empty range; otherwise the loop stops
                // at the first child whose visibility is 0, which is View.VISIBLE.
                if (!(until instanceof Collection) || !((Collection) until).isEmpty()) {
                    Iterator it = until.iterator();
                    while (true) {
                        kotlin.collections.IntIterator childIndices = (kotlin.collections.IntIterator) it;
                        if (!childIndices.hasNext()) {
                            break;
                        }
                        View childAt = hud.getChildAt(childIndices.nextInt());
                        Intrinsics.checkNotNullExpressionValue(childAt, "getChildAt(...)");
                        if (childAt.getVisibility() == 0) {
                            anyChildVisible = true;
                            break;
                        }
                    }
                }
                Bitmap bitmap = null;
                // With a zero size or no visible child, bitmap stays null and the native side
                // receives null.
                if (width > 0 && height > 0 && anyChildVisible) {
                    // the HUD is rendered at most 1280 px on its longer side
                    float min = Math.min(1.0f, 1280.0f / Math.max(width, height));
                    int max = Math.max(1, (int) (width * min));
                    int max2 = Math.max(1, (int) (height * min));
                    Bitmap snapshot = hudInputController.snapshot;
                    // A cached bitmap of the right size is reused and only cleared to transparent;
                    // a bitmap of any other size is recycled and replaced, and the replacement is
                    // stored for later frames.
                    if (snapshot == null || snapshot.getWidth() != max || snapshot.getHeight() != max2) {
                        if (snapshot != null) {
                            snapshot.recycle();
                        }
                        snapshot = Bitmap.createBitmap(max, max2, Bitmap.Config.ARGB_8888);
                        hudInputController.snapshot = snapshot;
                    } else {
                        snapshot.eraseColor(0);
                    }
                    Canvas canvas = new Canvas(snapshot);
                    // Scaling the canvas by the same factor draws the full-size view tree into the
                    // smaller bitmap; zoom records that factor.
                    canvas.scale(min, min);
                    hud.draw(canvas);
                    hudInputController.zoom = min;
                    bitmap = snapshot;
                }
                PlayerNative.nativeSetHudBitmap(longValue, bitmap);
                return;
            case 7:
                SceneView sceneView = (SceneView) this.g_2;
                // Views are laid out before the optional onChanged listener is invoked, so the
                // listener runs after the new layout.
                sceneView.layoutViews();
                Function0 changeListener = sceneView.getOnChanged();
                if (changeListener != null) {
                    changeListener.invoke();
                    return;
                }
                return;
            case 8:
                ((Function0) this.g_2).invoke();
                return;
            case 9:
                View view = (View) this.g_2;
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                view.getContext().getSystemService(InputMethodManager.class).showSoftInput(view, 1);
                return;
            case 10:
                a2.StateSettlingTracker settleTask = (a2.StateSettlingTracker) this.g_2;
                // c is cleared first. If the drag helper's f() returns true, a(b) is called again
                // with the same b; otherwise r(b) is applied only when the behavior's h equals 2.
                settleTask.c = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) settleTask.e;
                q0.ViewDragHelper dragHelper = sideSheetBehavior.i;
                if (dragHelper != null && dragHelper.f()) {
                    settleTask.a(settleTask.b);
                    return;
                } else {
                    if (sideSheetBehavior.h == 2) {
                        sideSheetBehavior.r(settleTask.b);
                        return;
                    }
                    return;
                }
            case 11:
                androidx.emoji2.text.y_2 repo = (androidx.emoji2.text.y_2) this.g_2;
                ((r1.d_2) repo.i).b(new a4.i_2(repo, 4));
                return;
            case 12:
                // Runs one frame of the spring animation handler. Each due spring is advanced by
                // the elapsed time and its value is passed to c(); finished springs are nulled in
                // place and compacted afterwards, and another frame callback is posted while any
                // remain.
                r0.AnimationHandler handler = (r0.AnimationHandler) ((r0.AnimationHandler) this.g_2).c.f;
                long frameTime = SystemClock.uptimeMillis();
                ArrayList callbacks = handler.b;
                long now = SystemClock.uptimeMillis();
                // Indexed loop: a finishing spring has its slot set to null instead of being
                // removed, so the list size stays fixed during this pass.
                for (int i = 0; i < callbacks.size(); i++) {
                    r0.SpringAnimation spring = (r0.SpringAnimation) callbacks.get(i);
                    if (spring != null) {
                        o.j_2 delays = handler.a;
                        Long startTime = (Long) delays.get(spring);
                        // A spring with a start time in map a is skipped until that time has
                        // passed, and its entry is removed on the first frame it runs.
                        if (startTime == null || startTime.longValue() < now) {
                            if (startTime != null) {
                                delays.remove(spring);
                            }
                            long lastFrame = spring.f;
                            // f holds the spring's last frame time. A value of 0 marks the first
                            // frame, which only records the time and reports the current value
                            // without stepping.
                            if (lastFrame == 0) {
                                spring.f = frameTime;
                                spring.c(spring.b);
                            } else {
                                spring.f = frameTime;
                                float durationScale = r0.SpringAnimation.b().g;
                                // Elapsed time is divided by the animator duration scale, so 32 ms
                                // at scale 0.5 steps 64 ms; a scale of 0 uses Integer.MAX_VALUE,
                                // making the step as large as possible.
                                long elapsed = durationScale == 0.0f ? Integer.MAX_VALUE : (long) ((frameTime - lastFrame) / durationScale);
                                boolean finished;
                                // When l is set, the spring is moved straight to its final
                                // position: a pending k is first applied as the new final
                                // position, then velocity is zeroed and the spring counts as
                                // finished.
                                if (spring.l) {
                                    float pendingPosition = spring.k;
                                    if (pendingPosition != Float.MAX_VALUE) {
                                        r0.SpringForce force = spring.j;
                                        force.i = pendingPosition;
                                        spring.k = Float.MAX_VALUE;
                                    }
                                    spring.b = (float) spring.j.i;
                                    spring.a = 0.0f;
                                    spring.l = false;
                                    finished = true;
                                } else {
                                    // k equal to Float.MAX_VALUE means no pending final position.
                                    // A pending one is applied halfway through the step: the first
                                    // half of the time runs toward the old final position and the
                                    // second half continues from that state toward the new one.
                                    if (spring.k != Float.MAX_VALUE) {
                                        r0.SpringForce force2 = spring.j;
                                        float startValue = spring.b;
                                        float startVelocity = spring.a;
                                        long halfElapsed = elapsed / 2;
                                        c2.MassState halfState = force2.a(halfElapsed, startValue, startVelocity);
                                        r0.SpringForce force3 = spring.j;
                                        force3.i = spring.k;
                                        spring.k = Float.MAX_VALUE;
                                        c2.MassState endState = force3.a(halfElapsed, halfState.a, halfState.b);
                                        spring.b = endState.a;
                                        spring.a = endState.b;
                                    } else {
                                        c2.MassState state = spring.j.a(elapsed, spring.b, spring.a);
                                        spring.b = state.a;
                                        spring.a = state.b;
                                    }
                                    // Clamps the value to the float range; -3.4028235E38 is
                                    // -Float.MAX_VALUE.
                                    float lowerClamped = Math.max(spring.b, -3.4028235E38f);
                                    spring.b = lowerClamped;
                                    float clamped = Math.min(lowerClamped, Float.MAX_VALUE);
                                    spring.b = clamped;
                                    float velocity = spring.a;
                                    r0.SpringForce force4 = spring.j;
                                    force4.getClass();
                                    // The spring is finished only when its speed is below e and
                                    // its distance from the final position is below d; it is then
                                    // placed exactly on the final position with zero velocity.
                                    if (!(Math.abs(velocity) < force4.e) || !(Math.abs(clamped - ((float) force4.i)) < force4.d)) {
                                        finished = false;
                                    } else {
                                        spring.b = (float) spring.j.i;
                                        spring.a = 0.0f;
                                        finished = true;
                                    }
                                }
                                // The value is clamped again and passed to c() whether or not the
                                // spring finished.
                                spring.c(spring.b = Math.max(Math.min(spring.b, Float.MAX_VALUE), -3.4028235E38f));
                                if (finished) {
                                    ArrayList endListeners = spring.h;
                                    // To end the spring it is marked not running, its delay entry
                                    // is dropped, its handler slot is nulled and f is flagged so
                                    // the list is compacted after this pass, and its frame time is
                                    // reset so a restart begins with a first frame.
                                    spring.e = false;
                                    r0.AnimationHandler animationHandler = r0.SpringAnimation.b();
                                    animationHandler.a.remove(spring);
                                    ArrayList handlerCallbacks = animationHandler.b;
                                    int indexOf = handlerCallbacks.indexOf(spring);
                                    if (indexOf >= 0) {
                                        handlerCallbacks.set(indexOf, null);
                                        animationHandler.f = true;
                                    }
                                    spring.f = 0L;
                                    for (int j = 0; j < endListeners.size(); j++) {
                                        if (endListeners.get(j) != null) {
                                            endListeners.get(j).getClass();
                                            throw new ClassCastException();
                                        }
                                    }
                                    for (int j = endListeners.size() - 1; j >= 0; j--) {
                                        if (endListeners.get(j) == null) {
                                            endListeners.remove(j);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Compaction runs from back to front so that removals don't shift indices not yet
                // visited.
                if (handler.f) {
                    for (int j = callbacks.size() - 1; j >= 0; j--) {
                        if (callbacks.get(j) == null) {
                            callbacks.remove(j);
                        }
                    }
                    // On API 33 and later, the duration-scale listener is unregistered once no
                    // springs remain.
                    if (callbacks.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                        androidx.emoji2.text.q_2 scaleListenerHolder = handler.h;
                        ValueAnimator.unregisterDurationScaleChangeListener((r0.DurationScaleListener) scaleListenerHolder.g);
                        scaleListenerHolder.g = null;
                    }
                    handler.f = false;
                }
                // The Choreographer callback is posted again only while springs remain, so the
                // frame loop ends when all of them have finished.
                if (callbacks.size() > 0) {
                    androidx.emoji2.text.q_2 choreographerHolder = handler.e;
                    ((Choreographer) choreographerHolder.g).postFrameCallback(new r0.SpringFrameCallback(handler.d));
                    return;
                }
                return;
            case 13:
                ((r2.d_2) this.g_2).s(true);
                return;
            case 14:
                r2.j_2 dropdownMenuWatcher = (r2.j_2) this.g_2;
                // Matches the watcher to whether the popup is actually showing, and records that
                // state in m.
                boolean isPopupShowing = dropdownMenuWatcher.h.isPopupShowing();
                dropdownMenuWatcher.s(isPopupShowing);
                dropdownMenuWatcher.m = isPopupShowing;
                return;
            case 15:
                ((TextInputLayout) this.g_2).j.requestLayout();
                return;
            case 16:
                ((CountDownLatch) this.g_2).countDown();
                return;
            case 17:
                // Refreshes the home screen's recent projects; see a().
                a();
                return;
            case 18: {
                // Glasses version of the HUD snapshot. Besides the HUD children it may draw a menu
                // panel, or a help bubble and a status bubble, and then passes the bitmap, or
                // null, to the native loop handle.
                PlayerGlasses playerGlasses = (PlayerGlasses) this.g_2;
                Lazy rendererHolder = playerGlasses.textRenderer;
                ConnectionMachine controller = playerGlasses.controller;
                Context context = playerGlasses.activity;
                ItemSelector menuState = playerGlasses.menu;
                SceneView glassesHud = playerGlasses.hud;
                // As in the phone HUD branch, the flag and the frame time are reset before the
                // null-handle early return.
                playerGlasses.frameScheduled = false;
                playerGlasses.lastFrameTime = SystemClock.uptimeMillis();
                NativeHandle nativeHandle = playerGlasses.loop;
                if (nativeHandle == null) {
                    return;
                }
                int hudWidth = glassesHud.getWidth();
                int hudHeight = glassesHud.getHeight();
                GlassesTouchpadView touchpad = playerGlasses.glassesView;
                View statusView;
                // The status text is drawn only when the touchpad view exists and its status view
                // is visible with a laid-out width; otherwise statusView is null.
                if (touchpad == null || (statusView = touchpad.statusText).getVisibility() != 0 || statusView.getWidth() <= 0) {
                    statusView = null;
                }
                kotlin.ranges.IntProgression childRange = kotlin.ranges.RangesKt.until(0, glassesHud.getChildCount());
                boolean anyHudChildVisible = false;
                if (!(childRange instanceof Collection) || !((Collection) childRange).isEmpty()) {
                    Iterator childIterator = childRange.iterator();
                    while (true) {
                        kotlin.collections.IntIterator hudChildIndices = (kotlin.collections.IntIterator) childIterator;
                        if (!hudChildIndices.hasNext()) {
                            break;
                        }
                        View hudChild = glassesHud.getChildAt(hudChildIndices.nextInt());
                        Intrinsics.checkNotNullExpressionValue(hudChild, "getChildAt(...)");
                        if (hudChild.getVisibility() == 0) {
                            anyHudChildVisible = true;
                            break;
                        }
                    }
                }
                // Any one of these is enough to produce a frame: a visible HUD child, status text,
                // an open menu or help; with none of them, null is sent.
                if (hudWidth > 0 && hudHeight > 0 && (anyHudChildVisible || statusView != null || menuState.open || playerGlasses.helpShown)) {
                    // the HUD is rendered at most 1280 px on its longer side
                    float scale = Math.min(1.0f, 1280.0f / Math.max(hudWidth, hudHeight));
                    float widthF = hudWidth;
                    int frameWidth = Math.max(1, (int) (widthF * scale));
                    float heightF = hudHeight;
                    int frameHeight = Math.max(1, (int) (heightF * scale));
                    Bitmap frame = playerGlasses.frame;
                    if (frame != null && frame.getWidth() == frameWidth && frame.getHeight() == frameHeight) {
                        frame.eraseColor(0);
                    } else {
                        if (frame != null) {
                            frame.recycle();
                        }
                        frame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                        playerGlasses.frame = frame;
                    }
                    Canvas frameCanvas = new Canvas(frame);
                    frameCanvas.scale(scale, scale);
                    glassesHud.draw(frameCanvas);
                    if (menuState.open) {
                        // menu panel: title row, one row per item, footer row
                        playerGlasses.lastSideBySide = controller.is3dEnabled();
                        Object items = menuState.items;
                        ArrayList labels = new ArrayList<>(c3.k_2.B((Iterable) items));
                        // Labels are added in item order, so a label's position in the list equals
                        // the item index compared with menuState.index below.
                        Iterator itemIterator = ((Iterable) items).iterator();
                        while (itemIterator.hasNext()) {
                            int labelRes;
                            // Every MenuOption value needs a label here. A value that is not listed
                            // hits the default and throws.
                            switch (((MenuOption) itemIterator.next()).ordinal()) {
                                case 0:
                                    labelRes = R.string.glasses_recentre;
                                    break;
                                case 1:
                                    // The 3D item's label reflects the current state and is read
                                    // again on each frame.
                                    labelRes = controller.is3dEnabled() ? R.string.glasses_menu_3d_on : R.string.glasses_menu_3d_off;
                                    break;
                                case 2:
                                    labelRes = R.string.menu_replace;
                                    break;
                                case 3:
                                    labelRes = R.string.menu_restart;
                                    break;
                                case 4:
                                    labelRes = R.string.glasses_back;
                                    break;
                                case 5:
                                    labelRes = R.string.glasses_menu_close_project;
                                    break;
                                case 6:
                                    labelRes = R.string.glasses_menu_close;
                                    break;
                                default:
                                    throw new NoWhenBranchMatchedException();
                            }
                            labels.add(context.getString(labelRes));
                        }
                        OverlayTextRenderer menuRenderer = (OverlayTextRenderer) rendererHolder.getValue();
                        String title = context.getString(R.string.menu_open);
                        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                        int selectedIndex = menuState.index;
                        String footer = context.getString(R.string.glasses_menu_footer);
                        Intrinsics.checkNotNullExpressionValue(footer, "getString(...)");
                        menuRenderer.getClass();
                        // The layout unit is one fourteenth of the HUD height. For a height of
                        // 720, rowHeight ≈ 51.4, padding ≈ 20.6 and the starting text size ≈ 23.7.
                        float rowHeight = heightF / 14.0f;
                        float padding = 0.4f * rowHeight;
                        float doublePadding = 2.0f * padding;
                        // The panel takes 60% of the width but is at least nine rows wide, and is
                        // capped to leave one padding on each side; for a width of 1280 this gives
                        // max(768, 462.9) = 768, which is under the cap of 1238.9.
                        float panelWidth = Math.min(widthF - doublePadding, Math.max(widthF * 0.6f, rowHeight * 9.0f));
                        float textWidth = panelWidth - doublePadding;
                        Paint textPaint = menuRenderer.textPaint;
                        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                        float textSize = 0.46f * rowHeight;
                        textPaint.setTextSize(textSize);
                        Iterator labelIterator = labels.iterator();
                        Float widest;
                        // Width of the widest label in the current paint; it falls back to 0 when
                        // there are no items.
                        if (!labelIterator.hasNext()) {
                            widest = null;
                        } else {
                            float measured = textPaint.measureText((String) labelIterator.next());
                            while (labelIterator.hasNext()) {
                                measured = Math.max(measured, textPaint.measureText((String) labelIterator.next()));
                            }
                            widest = measured;
                        }
                        float widestWidth;
                        if (widest != null) {
                            widestWidth = widest;
                        } else {
                            widestWidth = 0.0f;
                        }
                        // shrink the text so the widest label fits the panel
                        if (widestWidth > textWidth && widestWidth > 0.0f) {
                            // The text shrinks in proportion but not below 0.28 of a row. A
                            // 900-wide label against a text width of 726.9 at size 23.7 gives
                            // about 19.1, which is above the floor of 14.4.
                            textSize = Math.max(0.28f * rowHeight, textSize * textWidth / widestWidth);
                        }
                        float titleHeight = rowHeight * 0.9f;
                        float footerHeight = rowHeight * 0.8f;
                        // One row per item, plus title, footer and one padding: 7 items at a row
                        // height of 51.4 give 360 + 46.3 + 41.1 + 20.6 ≈ 468.
                        float panelHeight = labels.size() * rowHeight + titleHeight + footerHeight + padding;
                        float panelLeft = (widthF - panelWidth) / 2.0f;
                        // The panel is centred vertically, with the top clamped at 0 so the title
                        // never starts above the frame.
                        float panelTop = Math.max(0.0f, (heightF - panelHeight) / 2.0f);
                        float panelRight = panelLeft + panelWidth;
                        RectF panel = new RectF(panelLeft, panelTop, panelRight, panelHeight + panelTop);
                        float panelRadius = 0.35f * rowHeight;
                        frameCanvas.drawRoundRect(panel, panelRadius, panelRadius, menuRenderer.backgroundPaint);
                        float textLeft = panelLeft + padding;
                        menuRenderer.drawText(frameCanvas, title, textLeft, panelTop, textWidth, titleHeight, textSize * 0.8f, menuRenderer.goldTextColor, true);
                        int labelCount = labels.size();
                        float rowTop = panelTop + titleHeight;
                        int index = 0;
                        int position = 0;
                        while (position < labelCount) {
                            Object label = labels.get(position);
                            position++;
                            int nextIndex = index + 1;
                            if (index < 0) {
                                c3.j_2.A();
                                throw null;
                            }
                            String labelText = (String) label;
                            // Only the row whose index equals menuState.index gets a highlight,
                            // inset by half a padding and spanning 6% to 94% of the row height; an
                            // index outside the list highlights no row.
                            boolean isSelected = index == selectedIndex;
                            if (isSelected) {
                                float inset = 0.5f * padding;
                                RectF highlight = new RectF(panelLeft + inset, 0.06f * rowHeight + rowTop, panelRight - inset,
                                        0.94f * rowHeight + rowTop);
                                float highlightRadius = 0.2f * rowHeight;
                                frameCanvas.drawRoundRect(highlight, highlightRadius, highlightRadius, menuRenderer.accentPaint);
                            }
                            // -1 is opaque white (0xFFFFFFFF), used for unselected rows.
                            menuRenderer.drawText(frameCanvas, labelText, textLeft, rowTop, textWidth, rowHeight, textSize, isSelected ? menuRenderer.onGoldColor : -1, true);
                            rowTop += rowHeight;
                            index = nextIndex;
                        }
                        // The footer goes directly below the last item row, at 62% of the item
                        // text size.
                        menuRenderer.drawText(frameCanvas, footer, textLeft, rowTop, textWidth, footerHeight, textSize * 0.62f, menuRenderer.secondaryTextColor, false);
                    } else {
                        // bubbles are stacked upwards from 84 px above the bottom edge
                        float bubbleBottom = heightF - 84.0f;
                        if (playerGlasses.helpShown) {
                            OverlayTextRenderer helpRenderer = (OverlayTextRenderer) rendererHolder.getValue();
                            String help = context.getString(R.string.glasses_help);
                            Intrinsics.checkNotNullExpressionValue(help, "getString(...)");
                            helpRenderer.getClass();
                            Paint helpPaint = helpRenderer.textPaint;
                            helpPaint.setTypeface(Typeface.DEFAULT_BOLD);
                            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the 17-unit help text
                            // follows the user's font scale.
                            helpPaint.setTextSize(TypedValue.applyDimension(2, 17.0f, helpRenderer.metrics));
                            helpPaint.setColor(-1);
                            // The wrap width is the HUD width minus six 24 px margins, and never
                            // less than 1.
                            int layoutWidth = (int) (widthF - 6 * 24.0f);
                            if (layoutWidth < 1) {
                                layoutWidth = 1;
                            }
                            StaticLayout layout = helpRenderer.buildLayout(help, layoutWidth, 2);
                            int lineCount = layout.getLineCount();
                            float lineWidth = 0.0f;
                            for (int line = 0; line < lineCount; line++) {
                                lineWidth = Math.max(lineWidth, layout.getLineWidth(line));
                            }
                            float halfMargin = 24.0f / 2.0f;
                            // The text block ends half a margin above bubbleBottom. The bubble is
                            // centred on the widest line with a 24 px margin each side, and its
                            // right edge mirrors the left as widthF minus bubbleLeft.
                            float textTop = bubbleBottom - halfMargin - layout.getHeight();
                            float bubbleLeft = (widthF - lineWidth) / 2.0f - 24.0f;
                            float bubbleTop = textTop - halfMargin;
                            RectF helpBubble = new RectF(bubbleLeft, bubbleTop, widthF - bubbleLeft, bubbleBottom);
                            float bubbleRadius = 2.0f * 24.0f;
                            frameCanvas.drawRoundRect(helpBubble, bubbleRadius, bubbleRadius, helpRenderer.dimPaint);
                            // The save and restoreToCount in finally undo the translation even if
                            // drawing throws, so later drawing on this canvas is not offset.
                            int helpSave = frameCanvas.save();
                            frameCanvas.translate((widthF - layoutWidth) / 2.0f, textTop);
                            try {
                                layout.draw(frameCanvas);
                            } finally {
                                frameCanvas.restoreToCount(helpSave);
                            }
                            // Moves the stacking point 24 px above the help bubble, so the status
                            // bubble is placed above it.
                            bubbleBottom = bubbleTop - 24.0f;
                        }
                        if (statusView != null) {
                            OverlayTextRenderer statusRenderer = (OverlayTextRenderer) rendererHolder.getValue();
                            statusRenderer.getClass();
                            // The status bubble is centred on the view's own laid-out width and
                            // height, independent of the help wrap width, with a 24 px margin on
                            // each side.
                            float statusLeft = (widthF - statusView.getWidth()) / 2.0f;
                            float statusHalfMargin = 24.0f / 2.0f;
                            float statusTop = bubbleBottom - statusHalfMargin - statusView.getHeight();
                            RectF statusBubble = new RectF(statusLeft - 24.0f, statusTop - statusHalfMargin, statusView.getWidth() + statusLeft + 24.0f, bubbleBottom);
                            float statusRadius = 2.0f * 24.0f;
                            frameCanvas.drawRoundRect(statusBubble, statusRadius, statusRadius, statusRenderer.dimPaint);
                            int statusSave = frameCanvas.save();
                            frameCanvas.translate(statusLeft, statusTop);
                            try {
                                statusView.draw(frameCanvas);
                            } finally {
                                frameCanvas.restoreToCount(statusSave);
                            }
                        }
                    }
                    // Records the scale that was used, as zoom does in the phone HUD branch.
                    playerGlasses.scale = scale;
                    nativeHandle.setHudBitmap(frame);
                } else {
                    nativeHandle.setHudBitmap(null);
                }
                return;
            }
            case 19:
                GlassesTouchpadView touchpadView = (GlassesTouchpadView) this.g_2;
                // Checks the gesture state for a long press at the current time and dispatches
                // whatever result it returns.
                touchpadView.dispatch(touchpadView.gestures.checkLongPress(SystemClock.uptimeMillis()));
                return;
            default:
                UsbGlassesSession usbGlassesSession = (UsbGlassesSession) this.g_2;
                // Once stopped is set, a pending retry does nothing, which ends the retry chain.
                if (usbGlassesSession.stopped) {
                    return;
                }
                Context app = usbGlassesSession.context;
                Intrinsics.checkNotNullExpressionValue(app, "app");
                // Looks up the device for linkName; the returned holder's g field carries the
                // UsbDevice that is checked for permission below.
                androidx.emoji2.text.q_2 findDevice = DeviceFinder.findDevice(app, usbGlassesSession.linkName);
                if (findDevice != null) {
                    Intrinsics.checkNotNullExpressionValue(app, "app");
                    UsbDevice usbDevice = (UsbDevice) findDevice.g;
                    boolean hasPermission = false;
                    // hasPermission stays false when UsbManager is unavailable or the query throws
                    // a RuntimeException, so either case goes to the retry path.
                    try {
                        UsbManager usbManager = app.getSystemService(UsbManager.class);
                        if (usbManager != null) {
                            hasPermission = usbManager.hasPermission(usbDevice);
                        }
                    } catch (RuntimeException unused) {
                    }
                    if (hasPermission) {
                        // Only a device that is found and has permission starts the session, and
                        // usbInfo is set before start() is called.
                        usbGlassesSession.usbInfo = findDevice;
                        usbGlassesSession.start();
                        return;
                    }
                }
                RetryConfig retryConfig = usbGlassesSession.retry;
                // attempt is incremented on every retry but the index is capped at 2: attempts 0,
                // 1 and 2 use entries 0, 1 and 2, and every later attempt reuses entry 2.
                long delayMs = RetryConfig.retryDelaysMs[Math.min(retryConfig.attempt++, 2)];
                // The log message separates a device that is absent from one that is present
                // without permission.
                Log.i("AREngine", "glasses: the " + usbGlassesSession.linkName + " glasses are " + (findDevice == null ? "not on the port" : "there without the USB permission") + "; looking again in " + delayMs + " ms");
                // retryTask is posted on the session handler after the chosen delay.
                usbGlassesSession.handler.postDelayed(usbGlassesSession.retryTask, delayMs);
                return;
        }
    }

    /**
     * Reloads the recent projects and passes them to HomeActivity, skipping an activity that is
     * already destroyed.
     */
    private final void a() {
        HomeActivity activity = (HomeActivity) this.g_2;
        if (activity.isDestroyed()) {
            return;
        }
        RecentProjectStore recentProjectStore = activity.store;
        // An unset store throws UninitializedPropertyAccessException instead of being read as
        // null.
        if (recentProjectStore == null) {
            Intrinsics.throwUninitializedPropertyAccessException("store");
            throw null;
        }
        List recents;
        // Loading holds the class-wide LOCK, which serialises it with other code that synchronises
        // on LOCK; updateRecents runs after the lock is released.
        synchronized (RecentProjectStore.LOCK) {
            recents = recentProjectStore.load();
        }
        activity.updateRecents(recents);
    }
}
