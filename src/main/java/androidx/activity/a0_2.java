/*
 * Zero-argument function whose result is chosen by the kind fixed at construction. The results are
 * a Closeables instance after probing InputMethodManager fields, a random int, Unit, a new
 * HeadsetState, or Unit after the engine self-test has been logged.
 */
package androidx.activity;

import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import works.ar.arengine.ArEngine;
import app.xr.bridge.HeadsetState;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Each kind selects one action in invoke(). Kinds 0 to 4 are fixed cases, and any other value runs the
 * engine self-test branch.
 */
public final class a0_2 implements Function0 {
	public final int f;

	public a0_2(int kind) {
		this.f = kind;
	}

	@Override
	public final Object invoke() {
		switch (this.f) {
			case 0: {
				b0_2 cleaner;
				try {
					// All three fields must exist. The first missing one throws, and the shared
					// b0_2.a is returned instead of a new instance.
					InputMethodManager.class.getDeclaredField("mServedView").setAccessible(true);
					InputMethodManager.class.getDeclaredField("mNextServedView").setAccessible(true);
					InputMethodManager.class.getDeclaredField("mH").setAccessible(true);
					cleaner = new b0_2();
				} catch (NoSuchFieldException unused) {
					cleaner = b0_2.a;
				}
				return cleaner;
			}
			case 1:
				// nextInt gives 0 to 2147418111, so after adding 65536 the result lies in 65536 to
				// 2147483647, never below 65536 and never overflowing.
				return Integer.valueOf(r3.e_2.f.a().nextInt(2147418112) + 65536);
			case 2:
				return Unit.INSTANCE;
			case 3:
				return Unit.INSTANCE;
			case 4:
				return new HeadsetState();
			default:
				String selfTest = ArEngine.INSTANCE.selfTest();
				Intrinsics.checkNotNullParameter(selfTest, "<this>");
				// Logs the native self-test report line by line, failures as errors.
				java.util.Iterator lineIterator = kotlin.text.StringsKt.lineSequence(selfTest).iterator();
				while (lineIterator.hasNext()) {
					String line = (String) lineIterator.next();
					// The match is case-sensitive. A line containing "failed" in lower case is
					// logged at info level.
					if (kotlin.text.StringsKt.contains(line, "FAILED", false) || kotlin.text.StringsKt.contains(line, "WRONG", false)) {
						Log.e("AREngine", line);
					} else {
						Log.i("AREngine", line);
					}
				}
				// The version line is logged after the whole report.
				Log.i("AREngine", "AREngine native version " + ArEngine.INSTANCE.version());
				return Unit.INSTANCE;
		}
	}
}
