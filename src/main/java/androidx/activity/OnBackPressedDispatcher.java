package androidx.activity;

import android.os.Build;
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

/**
 * Callbacks are searched from the end of b, so the last enabled one handles back. Field c holds
 * the callback of a gesture in progress. Field g records whether any callback is enabled. Field f
 * records whether the platform callback is registered.
 */
public final class OnBackPressedDispatcher {
	public final c3.g b;
	public OnBackInvokedCallback d;
	public final Runnable a;
	public OnBackInvokedDispatcher e;
	public androidx.fragment.app.OnBackPressedCallback c;
	public boolean g;
	public boolean f;

	public OnBackPressedDispatcher(Runnable runnable) {
		this.a = runnable;
		this.b = new c3.g();
		// On API 34 and above, the callback gets four handlers. On API 33 it gets one. It is
		// registered only later, through d().
		if (Build.VERSION.SDK_INT >= 33) {
			OnBackInvokedCallback callback;
			if (Build.VERSION.SDK_INT >= 34) {
				BackAnimationCallback callback34 = new BackAnimationCallback(new c0_2(this, 0), new c0_2(this, 1), new d0_2(this, 0), new d0_2(this, 1));
				callback = callback34;
			} else {
				BackInvokedCallback callback33 = new BackInvokedCallback(new d0_2(this, 2), 0);
				callback = callback33;
			}
			this.d = callback;
		}
	}

	public final void a(androidx.lifecycle.LifecycleOwner lifecycleOwner, androidx.fragment.app.OnBackPressedCallback onBackPressedCallback) {
		o3.d_2.e(onBackPressedCallback, "onBackPressedCallback");
		androidx.lifecycle.LifecycleRegistry lifecycle = lifecycleOwner.getLifecycle();
		// An owner that is already destroyed is ignored, and nothing is added.
		if (lifecycle.state == androidx.lifecycle.LifecycleState.DESTROYED) {
			return;
		}
		OnBackPressedDispatcher$LifecycleOnBackPressedCancellable lifecycleOnBackPressedCancellable = new OnBackPressedDispatcher$LifecycleOnBackPressedCancellable(this, lifecycle, onBackPressedCallback);
		onBackPressedCallback.b.add(lifecycleOnBackPressedCancellable);
		// This must run after the add, so the newly registered callback counts toward the enabled
		// state.
		updateEnabledCallbacks();
		onBackPressedCallback.c = new UpdateEnabledCallbacksReference(0, this, OnBackPressedDispatcher.class, "updateEnabledCallbacks", "updateEnabledCallbacks()V", 0);
	}

	/**
	 * Cancels a gesture and always clears the in-progress callback.
	 */
	public final void b() {
		Object obj;
		if (this.c == null) {
			List callbacks = this.b;
			ListIterator listIterator = callbacks.listIterator(callbacks.size());
			while (true) {
				if (listIterator.hasPrevious()) {
					obj = listIterator.previous();
					if (((androidx.fragment.app.OnBackPressedCallback) obj).a) {
						break;
					}
				} else {
					obj = null;
					break;
				}
			}
			androidx.fragment.app.OnBackPressedCallback onBackPressedCallback = (androidx.fragment.app.OnBackPressedCallback) obj;
		}
		this.c = null;
	}

	/**
	 * Handles back. The in-progress callback is used if one is set; otherwise the last enabled
	 * callback is used. The in-progress callback is cleared before dispatch. With no callback, the
	 * fallback runnable runs.
	 */
	public final void c() {
		Object obj;
		androidx.fragment.app.OnBackPressedCallback onBackPressedCallback = this.c;
		if (onBackPressedCallback == null) {
			c3.g callbacks = this.b;
			ListIterator listIterator = callbacks.listIterator(callbacks.a());
			while (true) {
				if (listIterator.hasPrevious()) {
					obj = listIterator.previous();
					if (((androidx.fragment.app.OnBackPressedCallback) obj).a) {
						break;
					}
				} else {
					obj = null;
					break;
				}
			}
			onBackPressedCallback = (androidx.fragment.app.OnBackPressedCallback) obj;
		}
		this.c = null;
		if (onBackPressedCallback != null) {
			int kind = onBackPressedCallback.d;
			Object owner = onBackPressedCallback.e;
			switch (kind) {
				case 0:
					androidx.fragment.app.FragmentManager fragmentManager = (androidx.fragment.app.FragmentManager) owner;
					fragmentManager.z(true);
					if (fragmentManager.h.a) {
						fragmentManager.N();
					} else {
						fragmentManager.g.c();
					}
					break;
				case 1:
					HudInputController hudInputController = (HudInputController) owner;
					// A null menuLayout dismisses the menu. Otherwise only the layout is removed.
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
					// An active selector is closed first, its offset is reset to 0 with haptic
					// feedback, and a frame is scheduled. Only an inactive selector lets back
					// reach the polled events.
					if (!itemSelector.open) {
						playerGlasses.handleEvents(playerGlasses.controller.stopSession());
					} else {
						itemSelector.open = false;
						itemSelector.offset = 0.0f;
						View view = playerGlasses.glassesView;
						if (view != null) {
							view.performHapticFeedback(6);
						}
						playerGlasses.scheduleFrame();
					}
					break;
			}
		} else {
			this.a.run();
		}
	}

	// Registers or unregisters the platform back callback so that it follows the given state.
	public final void d(boolean enabled) {
		OnBackInvokedDispatcher onBackInvokedDispatcher = this.e;
		if (onBackInvokedDispatcher != null) {
			OnBackInvokedCallback onBackInvokedCallback = this.d;
			if (onBackInvokedCallback != null) {
				// Flag f keeps register and unregister from being issued twice in a row.
				if (enabled && !this.f) {
					Api33Impl.f(onBackInvokedDispatcher, onBackInvokedCallback);
					this.f = true;
				} else if (!enabled && this.f) {
					Api33Impl.g(onBackInvokedDispatcher, onBackInvokedCallback);
					this.f = false;
				}
			}
		}
	}

	public final void updateEnabledCallbacks() {
		boolean hadEnabled = this.g;
		boolean hasEnabled = false;
		c3.g callbacks = this.b;
		// An empty list leaves hasEnabled false.
		if (callbacks == null || !callbacks.isEmpty()) {
			Iterator it = callbacks.iterator();
			while (it.hasNext()) {
				if (((androidx.fragment.app.OnBackPressedCallback) it.next()).a) {
					hasEnabled = true;
					break;
				}
			}
		}
		this.g = hasEnabled;
		// The platform callback is toggled only when the enabled state changes, and only on API 33
		// and above.
		if (hasEnabled != hadEnabled && Build.VERSION.SDK_INT >= 33) {
			d(hasEnabled);
		}
	}
}
