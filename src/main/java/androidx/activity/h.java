/*
 * Lifecycle observer whose action depends on kind. Kind 0 cancels pending input events on the
 * activity's decor view at ON_STOP. Kind 1 tears down activity state at ON_DESTROY. Any other kind
 * toggles a SavedStateRegistry's saving flag between ON_START and ON_STOP.
 */
package androidx.activity;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import kotlin.jvm.internal.Intrinsics;

public final class h implements androidx.lifecycle.LifecycleEventObserver {

	public final int a;
	public final Object b;

	public h(Object obj, int i) {
		this.a = i;
		this.b = obj;
	}

	@Override
	public final void onStateChanged(androidx.lifecycle.LifecycleOwner lifecycleOwner, androidx.lifecycle.LifecycleEvent lifecycleEvent) {
		switch (this.a) {
			case 0: {
				Activity activity = (ComponentActivity) this.b;
				if (lifecycleEvent == androidx.lifecycle.LifecycleEvent.ON_STOP) {
					Window window = activity.getWindow();
					if (window != null) {
						// peekDecorView returns null rather than creating a decor view, so an
						// activity that never built one is left untouched.
						View peekDecorView = window.peekDecorView();
						if (peekDecorView != null) {
							peekDecorView.cancelPendingInputEvents();
						}
					}
				}
				break;
			}
			case 1: {
				ComponentActivity componentActivity = (ComponentActivity) this.b;
				if (lifecycleEvent == androidx.lifecycle.LifecycleEvent.ON_DESTROY) {
					componentActivity.contextAwareHelper.context = null;
					// The ViewModelStore is kept across a configuration change, so ViewModels
					// survive recreation and are cleared only on a final destroy.
					if (!componentActivity.isChangingConfigurations()) {
						componentActivity.getViewModelStore().clear();
					}
					ReportFullyDrawnExecutor drawFrameExecutor = componentActivity.reportFullyDrawnExecutor;
					Activity activity = drawFrameExecutor.activity;
					// Both the posted runnable and the draw listener are removed, so the executor
					// cannot fire after destroy.
					activity.getWindow().getDecorView().removeCallbacks(drawFrameExecutor);
					activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(drawFrameExecutor);
				}
				break;
			}
			default: {
				c1.SavedStateRegistry registry = (c1.SavedStateRegistry) this.b;
				Intrinsics.checkNotNullParameter(registry, "this$0");
				if (lifecycleEvent == androidx.lifecycle.LifecycleEvent.ON_START) {
					// Any other event leaves the flag unchanged.
					registry.isAllowingSavingState = true;
				} else if (lifecycleEvent == androidx.lifecycle.LifecycleEvent.ON_STOP) {
					registry.isAllowingSavingState = false;
				}
				break;
			}
		}
	}
}
