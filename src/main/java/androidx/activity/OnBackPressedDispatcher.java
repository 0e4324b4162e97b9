/*
 * Routes back presses to the most recently added enabled callback, and runs a fallback Runnable
 * when none is enabled. It also keeps the platform OnBackInvokedCallback registered only while at
 * least one callback is enabled. addCallback attaches a lifecycle-bound cancellable and installs
 * updateEnabledCallbacks as the callback's enabled-change hook. inProgressCallback is shared with
 * the c0_2 handlers, which set it, and is cleared by onBackPressed, onBackCancelled and
 * OnBackPressedCancellable. Registration only happens once invokedDispatcher has been assigned.
 */
package androidx.activity;

import android.os.Build;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import app.glasses.ItemSelector;
import app.glasses.PlayerGlasses;
import app.player.HudInputController;
import works.ar.arengine.app.xr.XrPlayerActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Callbacks are searched from the end of onBackPressedCallbacks, so the last enabled one handles
 * back.
 */
public final class OnBackPressedDispatcher {
	/**
	 * Ordered oldest first. Every lookup walks from the end, so a later enabled callback shadows
	 * an earlier one.
	 */
	public final kotlin.collections.ArrayDeque onBackPressedCallbacks;
	/**
	 * Stays null below API 33, and then updateBackInvokedCallbackState never registers anything.
	 */
	public OnBackInvokedCallback onBackInvokedCallback;
	/**
	 * Run by onBackPressed only when neither an in-progress callback nor an enabled callback
	 * exists.
	 */
	public final Runnable fallbackOnBackPressed;
	/**
	 * While this is null, updateBackInvokedCallbackState does nothing and
	 * backInvokedCallbackRegistered keeps its old value.
	 */
	public OnBackInvokedDispatcher invokedDispatcher;
	/**
	 * Set by the c0_2 kind-0 handler. onBackPressed uses it in place of a fresh search and then
	 * clears it.
	 */
	public androidx.fragment.app.OnBackPressedCallback inProgressCallback;
	/**
	 * Last result of updateEnabledCallbacks. It is compared with the new result so that
	 * registration changes only on a flip.
	 */
	public boolean hasEnabledCallbacks;
	public boolean backInvokedCallbackRegistered;

	public OnBackPressedDispatcher(Runnable runnable) {
		this.fallbackOnBackPressed = runnable;
		this.onBackPressedCallbacks = new kotlin.collections.ArrayDeque();
		// On API 34 and above, the callback gets four handlers. On API 33 it gets one. It is
		// registered only later, through updateBackInvokedCallbackState().
		if (Build.VERSION.SDK_INT >= 33) {
			OnBackInvokedCallback callback;
			if (Build.VERSION.SDK_INT >= 34) {
				callback = new BackAnimationCallback(new c0_2(this, 0), new c0_2(this, 1), new d0_2(this, 0), new d0_2(this, 1));
			} else {
				callback = new BackInvokedCallback(new d0_2(this, 2), 0);
			}
			this.onBackInvokedCallback = callback;
		}
	}

	public final void addCallback(androidx.lifecycle.LifecycleOwner lifecycleOwner, androidx.fragment.app.OnBackPressedCallback onBackPressedCallback) {
		Intrinsics.checkNotNullParameter(onBackPressedCallback, "onBackPressedCallback");
		androidx.lifecycle.LifecycleRegistry lifecycle = lifecycleOwner.getLifecycle();
		// A destroyed owner gets nothing attached: no cancellable, no hook and no enabled-state
		// refresh.
		if (lifecycle.state == androidx.lifecycle.LifecycleState.DESTROYED) {
			return;
		}
		OnBackPressedDispatcher$LifecycleOnBackPressedCancellable lifecycleOnBackPressedCancellable = new OnBackPressedDispatcher$LifecycleOnBackPressedCancellable(this, lifecycle, onBackPressedCallback);
		onBackPressedCallback.cancellables.add(lifecycleOnBackPressedCancellable);
		updateEnabledCallbacks();
		// From now on, each change to the callback's enabled flag reruns updateEnabledCallbacks
		// through this reference, until a cancel clears it.
		onBackPressedCallback.enabledChangedCallback = new UpdateEnabledCallbacksReference(0, this, OnBackPressedDispatcher.class, "updateEnabledCallbacks", "updateEnabledCallbacks()V", 0);
	}

	public final void onBackCancelled() {
		Object obj;
		if (this.inProgressCallback == null) {
			List callbacks = this.onBackPressedCallbacks;
			ListIterator listIterator = callbacks.listIterator(callbacks.size());
			while (true) {
				if (listIterator.hasPrevious()) {
					obj = listIterator.previous();
					if (((androidx.fragment.app.OnBackPressedCallback) obj).enabled) {
						break;
					}
				} else {
					obj = null;
					break;
				}
			}
			androidx.fragment.app.OnBackPressedCallback onBackPressedCallback = (androidx.fragment.app.OnBackPressedCallback) obj;
		}
		// The in-progress callback is always dropped, so the next onBackPressed searches the list
		// again.
		this.inProgressCallback = null;
	}

	/**
	 * Chooses the in-progress callback if there is one, otherwise the last enabled callback. It
	 * clears inProgressCallback before dispatching. With callbacks [A enabled, B disabled, C
	 * enabled], C is chosen. If C is disabled, A is chosen. If all are disabled or the list is
	 * empty, the fallback runs.
	 */
	public final void onBackPressed() {
		Object obj;
		androidx.fragment.app.OnBackPressedCallback onBackPressedCallback = this.inProgressCallback;
		if (onBackPressedCallback == null) {
			kotlin.collections.ArrayDeque callbacks = this.onBackPressedCallbacks;
			ListIterator listIterator = callbacks.listIterator(callbacks.size());
			while (true) {
				if (listIterator.hasPrevious()) {
					obj = listIterator.previous();
					if (((androidx.fragment.app.OnBackPressedCallback) obj).enabled) {
						break;
					}
				} else {
					obj = null;
					break;
				}
			}
			onBackPressedCallback = (androidx.fragment.app.OnBackPressedCallback) obj;
		}
		this.inProgressCallback = null;
		if (onBackPressedCallback != null) {
			// The callback's kind selects how its owner is cast and driven: 0 is a
			// FragmentManager, 1 is a HudInputController, 2 is an XrPlayerActivity, and any other
			// value is a PlayerGlasses.
			int kind = onBackPressedCallback.kind;
			Object owner = onBackPressedCallback.owner;
			switch (kind) {
				case 0:
					androidx.fragment.app.FragmentManager fragmentManager = (androidx.fragment.app.FragmentManager) owner;
					fragmentManager.z(true);
					// When the manager's h callback is enabled, N() is used. Otherwise the press
					// is forwarded to g.
					if (fragmentManager.h.enabled) {
						fragmentManager.N();
					} else {
						fragmentManager.g.onBackPressed();
					}
					break;
				case 1:
					HudInputController hudInputController = (HudInputController) owner;
					// With no menu layout the menu is dismissed. Otherwise only the layout is
					// removed.
					if (hudInputController.menuLayout == null) {
						hudInputController.dismissMenu();
					} else {
						hudInputController.removeLayout();
					}
					break;
				case 2:
					XrPlayerActivity xrPlayerActivity = (XrPlayerActivity) owner;
					xrPlayerActivity.requestClose();
					break;
				default:
					PlayerGlasses playerGlasses = (PlayerGlasses) owner;
					ItemSelector itemSelector = playerGlasses.menu;
					// A closed menu means back stops the session, and the events it returns are
					// handed to handleEvents. An open menu is closed, its offset is reset to 0,
					// and a frame is scheduled, with a haptic click only if the view exists.
					if (!itemSelector.open) {
						playerGlasses.handleEvents(playerGlasses.controller.stopSession());
					} else {
						itemSelector.open = false;
						itemSelector.offset = 0.0f;
						View view = playerGlasses.glassesView;
						if (view != null) {
							view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
						}
						playerGlasses.scheduleFrame();
					}
					break;
			}
		} else {
			this.fallbackOnBackPressed.run();
		}
	}

	// Registers or unregisters the platform back callback so that it follows the given state.
	public final void updateBackInvokedCallbackState(boolean enabled) {
		OnBackInvokedDispatcher onBackInvokedDispatcher = this.invokedDispatcher;
		if (onBackInvokedDispatcher != null) {
			OnBackInvokedCallback onBackInvokedCallback = this.onBackInvokedCallback;
			if (onBackInvokedCallback != null) {
				// backInvokedCallbackRegistered keeps register and unregister from being issued twice in
				// a row.
				if (enabled && !this.backInvokedCallbackRegistered) {
					Api33Impl.registerOnBackInvokedCallback(onBackInvokedDispatcher, onBackInvokedCallback);
					this.backInvokedCallbackRegistered = true;
				} else if (!enabled && this.backInvokedCallbackRegistered) {
					Api33Impl.unregisterOnBackInvokedCallback(onBackInvokedDispatcher, onBackInvokedCallback);
					this.backInvokedCallbackRegistered = false;
				}
			}
		}
	}

	/**
	 * Scans the whole list for any enabled callback. Registration is toggled only when that answer
	 * changes, on API 33 or above. For example, enabling the first callback flips false to true
	 * and registers; disabling the last one flips back and unregisters.
	 */
	public final void updateEnabledCallbacks() {
		boolean hadEnabled = this.hasEnabledCallbacks;
		boolean hasEnabled = false;
		kotlin.collections.ArrayDeque callbacks = this.onBackPressedCallbacks;
		// An empty list skips the scan and leaves hasEnabled false.
		if (callbacks == null || !callbacks.isEmpty()) {
			Iterator it = callbacks.iterator();
			while (it.hasNext()) {
				if (((androidx.fragment.app.OnBackPressedCallback) it.next()).enabled) {
					hasEnabled = true;
					break;
				}
			}
		}
		this.hasEnabledCallbacks = hasEnabled;
		if (hasEnabled != hadEnabled && Build.VERSION.SDK_INT >= 33) {
			updateBackInvokedCallbackState(hasEnabled);
		}
	}
}
