/*
 * SavedStateProvider that builds a Bundle according to kind. Kind 0 saves the activity's
 * ActivityResultRegistry, kind 1 drives a FragmentActivity to ON_STOP, kind 2 delegates to
 * FragmentManager.T(), and any other kind delegates to SavedStateHandlesProvider.a.
 */
package androidx.activity;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class i_2 implements c1.SavedStateProvider {
	public final int a;
	public final Object b;

	public i_2(Object obj, int i) {
		this.a = i;
		this.b = obj;
	}

	@Override
	public final Bundle a() {
		switch (this.a) {
			case 0:
				Bundle bundle = new Bundle();
				ComponentActivity componentActivity = (ComponentActivity) this.b;
				ActivityResultRegistry resultRegistry = componentActivity.activityResultRegistry;
				resultRegistry.getClass();
				LinkedHashMap linkedHashMap = resultRegistry.keyToRc;
				// Codes and keys are saved as two parallel lists from the same LinkedHashMap,
				// whose values() and keySet() share insertion order. For example, {"a"→65537,
				// "b"→70000} gives codes [65537, 70000] and keys ["a", "b"], paired by index.
				bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList(linkedHashMap.values()));
				bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList(linkedHashMap.keySet()));
				bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList(resultRegistry.launchedKeys));
				// Pending results are copied, so later changes to pendingResults do not alter the saved
				// state.
				bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", new Bundle(resultRegistry.pendingResults));
				return bundle;
			case 1:
				f.FragmentActivity hostActivity = (f.FragmentActivity) this.b;
				while (true) {
					androidx.fragment.app.FragmentHostCallback host = (androidx.fragment.app.FragmentHostCallback) hostActivity.z.g_2;
					// The loop repeats while n(host.i) is true. When it is false, A receives
					// ON_STOP and an empty Bundle is returned.
					if (f.FragmentActivity.n(host.i)) {
					} else {
						hostActivity.A.handleLifecycleEvent(androidx.lifecycle.LifecycleEvent.ON_STOP);
						return new Bundle();
					}
				}
			case 2:
				return ((androidx.fragment.app.FragmentManager) this.b).T();
			default:
				return androidx.lifecycle.SavedStateHandlesProvider.a((androidx.lifecycle.SavedStateHandlesProvider) this.b);
		}
	}
}
