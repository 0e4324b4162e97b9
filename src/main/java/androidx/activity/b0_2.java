/*
 * Closeables subclass whose shared instance a is returned by a0_2 when reflection fails.
 */
package androidx.activity;

import ui.Closeables;

public final class b0_2 extends Closeables {
	public static final b0_2 a = new b0_2();
}
