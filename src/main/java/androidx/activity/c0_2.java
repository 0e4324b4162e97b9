/*
 * Single-argument back-event handler bound to an OnBackPressedDispatcher, created by its
 * constructor for the API 34 callback. Kind 0 picks the last enabled callback and records it as
 * inProgressCallback, which onBackPressed then dispatches to. Any other kind only checks the event
 * and returns Unit, leaving inProgressCallback as it is.
 */
package androidx.activity;

import java.util.ListIterator;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class c0_2 implements Function1 {
	public final int f;
	public final OnBackPressedDispatcher g;

	public c0_2(OnBackPressedDispatcher onBackPressedDispatcher, int i) {
		this.f = i;
		this.g = onBackPressedDispatcher;
	}

	@Override
	public final Object invoke(Object obj) {
		BackEventCompat backEvent;
		switch (this.f) {
			case 0:
				backEvent = (BackEventCompat) obj;
				Intrinsics.checkNotNullParameter(backEvent, "backEvent");
				kotlin.collections.ArrayDeque callbacks = this.g.onBackPressedCallbacks;
				// Finds the last enabled callback.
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
				OnBackPressedDispatcher onBackPressedDispatcher = this.g;
				// An unfinished earlier selection is cancelled first. onBackCancelled sets
				// inProgressCallback to null, so the new value must be stored after this call.
				if (onBackPressedDispatcher.inProgressCallback != null) {
					onBackPressedDispatcher.onBackCancelled();
				}
				// This may be null when no callback is enabled. onBackPressed then searches again
				// and may run the fallback.
				onBackPressedDispatcher.inProgressCallback = onBackPressedCallback;
				return Unit.INSTANCE;
			default:
				backEvent = (BackEventCompat) obj;
				Intrinsics.checkNotNullParameter(backEvent, "backEvent");
				// This branch only reads the dispatcher. Nothing is stored, whatever the search
				// finds.
				if (this.g.inProgressCallback == null) {
					kotlin.collections.ArrayDeque callbacks2 = this.g.onBackPressedCallbacks;
					ListIterator listIterator2 = callbacks2.listIterator(callbacks2.size());
					while (true) {
						if (listIterator2.hasPrevious()) {
							obj = listIterator2.previous();
							if (((androidx.fragment.app.OnBackPressedCallback) obj).enabled) {
								break;
							}
						} else {
							obj = null;
							break;
						}
					}
					androidx.fragment.app.OnBackPressedCallback onBackPressedCallback2 = (androidx.fragment.app.OnBackPressedCallback) obj;
				}
				return Unit.INSTANCE;
		}
	}
}
