/*
 * Static wrappers that pass each call unchanged to a private native method in the arengine
 * library, which the static initializer loads. create returns a long handle, and every other
 * public method takes that handle as its first argument, so create must be called first.
 */
package works.ar.arengine.app.xr;

import android.app.Activity;
import android.graphics.Bitmap;

import works.ar.arengine.internal.PlayerNative;

/** JNI bridge to the native XR session. */
public abstract class XrNative {

  /**
   * Hands the activity, root path, environment light bytes and JSON, host and scale to native
   * code. The long it returns is the handle that the other wrappers need.
   */
  public static final long create(Activity activity, String root, byte[] environmentLight,
      String environmentJson, PlayerNative.Host host, double scale) {
    return nativeCreate(activity, root, environmentLight, environmentJson, host, scale);
  }

  public static final void close(long handle) {
    nativeClose(handle);
  }

  public static final void destroy(long handle) {
    nativeDestroy(handle);
  }

  public static final String getError(long handle) {
    return nativeError(handle);
  }

  public static final boolean readResult(long handle, int[] states) {
    return nativeResult(handle, states);
  }

  public static final String getHud(long handle) {
    return nativeHud(handle);
  }

  public static final void setHudBitmap(long handle, Bitmap bitmap) {
    nativeSetHudBitmap(handle, bitmap);
  }

  public static final void selectScene(long handle) {
    nativeSelectScene(handle);
  }

  public static final void tapHud(long handle, String id) {
    nativeTapHud(handle, id);
  }

  private static native long nativeCreate(Activity activity, String root, byte[] environmentLight,
      String environmentJson, PlayerNative.Host host, double scale);

  private static native void nativeClose(long handle);

  private static native void nativeDestroy(long handle);

  private static native String nativeError(long handle);

  private static native boolean nativeResult(long handle, int[] states);

  private static native String nativeHud(long handle);

  private static native void nativeSetHudBitmap(long handle, Bitmap bitmap);

  private static native void nativeSelectScene(long handle);

  private static native void nativeTapHud(long handle, String id);

  static {
    // Runs once, when the class is initialized, so the library is loaded before any wrapper
    // reaches a native method. If loading fails, it throws UnsatisfiedLinkError and the class
    // cannot be used.
    System.loadLibrary("arengine");
  }
}
