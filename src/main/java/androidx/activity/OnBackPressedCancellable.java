/*
 * Detaches one back callback from its dispatcher. cancel() removes the callback from the
 * dispatcher's list, clears it as the in-progress callback if it was that one, and drops this
 * cancellable from the callback's own set. It then runs the callback's enabled-change hook once
 * and clears it.
 */
package androidx.activity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class OnBackPressedCancellable implements Cancellable {
	public final OnBackPressedDispatcher b;
	public final androidx.fragment.app.OnBackPressedCallback a;

	public OnBackPressedCancellable(OnBackPressedDispatcher onBackPressedDispatcher, androidx.fragment.app.OnBackPressedCallback onBackPressedCallback) {
		Intrinsics.checkNotNullParameter(onBackPressedCallback, "onBackPressedCallback");
		this.b = onBackPressedDispatcher;
		this.a = onBackPressedCallback;
	}

	@Override
	public final void cancel() {
		OnBackPressedDispatcher onBackPressedDispatcher = this.b;
		onBackPressedDispatcher.onBackPressedCallbacks.remove(this.a);
		if (Intrinsics.areEqual(onBackPressedDispatcher.inProgressCallback, this.a)) {
			this.a.getClass();
			onBackPressedDispatcher.inProgressCallback = null;
		}
		this.a.cancellables.remove(this);
		// The hook is run here and then set to null below, so a second cancel() finds it null and
		// does not run it again.
		o3.c cancelFunction = this.a.enabledChangedCallback;
		if (cancelFunction != null) {
			((Function0) cancelFunction).invoke();
		}
		this.a.enabledChangedCallback = null;
	}
}
