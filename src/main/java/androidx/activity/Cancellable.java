/*
 * A handle whose cancel undoes a registration, such as that of a back callback.
 */
package androidx.activity;

public interface Cancellable {
	void cancel();
}
