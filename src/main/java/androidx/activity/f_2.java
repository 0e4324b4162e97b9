/*
 * Zero-argument factory tied to a ComponentActivity, chosen by kind. Kind 0 reports fully drawn.
 * Kind 1 builds a FullyDrawnReporter whose callback is a kind-0 f_2. Kind 2 builds a
 * SavedStateViewModelFactory. Any other kind builds an OnBackPressedDispatcher whose fallback is
 * e_2 kind 1.
 */
package androidx.activity;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.bridge.DispatchRunnable;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class f_2 implements Function0 {
	public final int f;
	public final ComponentActivity g;

	public f_2(ComponentActivity componentActivity, int i) {
		this.f = i;
		this.g = componentActivity;
	}

	@Override
	public final Object invoke() {
		switch (this.f) {
			case 0:
				this.g.reportFullyDrawn();
				return Unit.INSTANCE;
			case 1:
				ComponentActivity componentActivity = this.g;
				return new FullyDrawnReporter(componentActivity.reportFullyDrawnExecutor, new f_2(componentActivity, 0));
			case 2:
				ComponentActivity componentActivity1 = this.g;
				// The defaults come from the intent's extras, or null when the activity has no
				// intent.
				return new androidx.lifecycle.SavedStateViewModelFactory(componentActivity1.getApplication(), componentActivity1, componentActivity1.getIntent() != null ? componentActivity1.getIntent().getExtras() : null);
			default:
				OnBackPressedDispatcher onBackPressedDispatcher = new OnBackPressedDispatcher(new e_2(this.g, 1));
				// Below API 33 no lifecycle observer g is attached at all.
				if (Build.VERSION.SDK_INT >= 33) {
					ComponentActivity componentActivity2 = this.g;
					// The dispatcher must be wired up on the main thread.
					if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
						new Handler(Looper.getMainLooper()).post(new DispatchRunnable(componentActivity2, onBackPressedDispatcher, 1));
					} else {
						componentActivity2.lifecycleRegistry.addObserver(new g(onBackPressedDispatcher, componentActivity2));
					}
				}
				// Returned at once. When called off the main thread, the observer is only added
				// later, once the posted DispatchRunnable runs.
				return onBackPressedDispatcher;
		}
	}
}
