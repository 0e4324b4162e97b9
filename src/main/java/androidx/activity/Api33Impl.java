/*
 * Thin static wrappers over platform calls that exist only from API 33 or 34: a typed read of the
 * stream extra, and registering or unregistering a back callback.
 */
package androidx.activity;

import android.content.Intent;
import android.net.Uri;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

/** Calls that need API 33 or 34. */
public final class Api33Impl {
    private Api33Impl() {
    }

    /** The Uri in EXTRA_STREAM (API 34 typed read). */
    public static Uri c(Intent intent) {
        // The typed overload returns null when the extra is missing or is not a Uri.
        return intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
    }

    public static void registerOnBackInvokedCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        // Registered at default priority, so callbacks registered at a higher priority receive
        // back events first.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    public static void unregisterOnBackInvokedCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.unregisterOnBackInvokedCallback(callback);
    }
}
