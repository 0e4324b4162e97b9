/*
 * Connects glasses over USB and feeds their motion into a native loop. start(loop) binds the loop
 * once, then start() chooses a GlassesLink by the device's link kind and starts it with callbacks
 * that hold this session, the link and the loop. getState reports the live link's status when
 * there is one, and the session's own state otherwise. stop marks the session stopped, cancels any
 * pending retry and stops the link, after which neither start does anything.
 */
package app.glasses;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;

import works.ar.arengine.app.player.PlayerActivity;
import works.ar.arengine.internal.glasses.GlassesLinkNative;

import app.xr.bridge.NativeHandle;
import home.ResultCallback;
import glasses.usb.AirImuDevice;
import glasses.usb.GlassesLink;
import glasses.usb.KnownImuDevice;
import glasses.usb.RetryConfig;
import glasses.usb.XrealNcmLink;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

/** Motion source backed by a pair of glasses connected over USB. */
public final class UsbGlassesSession implements MotionSource {

  public final String linkName;
  public final Context context;
  public final RetryConfig retry;
  public final Handler handler = new Handler(Looper.getMainLooper());
  public final androidx.activity.m_2 retryTask;
  public NativeHandle loop;
  /**
   * Volatile so that the flag, link and state written on one thread are seen on others.
   */
  public volatile boolean stopped;
  public volatile GlassesLink link;
  public volatile LinkState state = LinkState.OFF;
  public androidx.emoji2.text.q_2 usbInfo;

  public UsbGlassesSession(PlayerActivity activity, String linkName, androidx.emoji2.text.q_2 usbInfo) {
    this.linkName = linkName;
    this.usbInfo = usbInfo;
    this.context = activity.getApplicationContext();
    this.retry = new RetryConfig();
    this.retryTask = new androidx.activity.m_2(this, 20);
  }

  @Override
  public final void start(NativeHandle loop) {
    Intrinsics.checkNotNullParameter(loop, "loop");
    // Binding happens once: a second start, or one after stop, is ignored.
    if (this.loop != null || stopped) {
      return;
    }
    this.loop = loop;
    start();
  }

  public final void start() {
    NativeHandle loop = this.loop;
    if (loop == null || stopped) return;
    Context context = this.context;
    androidx.emoji2.text.q_2 usbInfo = this.usbInfo;
    // The device info carries the USB device and its known IMU profile, and the profile's link
    // kind selects the link class.
    UsbDevice device = (UsbDevice) usbInfo.g;
    String kind = ((KnownImuDevice) usbInfo.h).imuLink;
    GlassesLink link = null;
    if (kind.equals("xreal-air-hid")) {
      // The first kind needs a native IMU interface number for the product id. A negative number
      // means no link is made, which, as with an unknown kind, leaves the session idle.
      int imuInterface = GlassesLinkNative.nativeAirImuInterface(device.getProductId());
      if (imuInterface >= 0) {
        link = new AirImuDevice(context, device, imuInterface);
      }
    } else if (kind.equals("xreal-one-net")) {
      link = new XrealNcmLink(context, device);
    }
    if (link == null) return;
    this.link = link;
    link.start(new androidx.emoji2.text.u_2(this, link, loop, 15), 0L, new ResultCallback(this, link, 2));
  }

  @Override
  public final LinkState getState() {
    GlassesLink link = this.link;
    if (link != null) {
      glasses.usb.LinkState status = link.state;
      // The mapping goes by ordinal, so it must follow the declaration order of glasses.usb.LinkState. Any
      // status past index 4 throws.
      switch (status.ordinal()) {
        case 0:
          return LinkState.OFF;
        case 1:
          return LinkState.CONNECTING;
        case 2:
          return LinkState.STREAMING;
        case 3:
          return LinkState.SILENT;
        case 4:
          return LinkState.REFUSED;
        default:
          throw new NoWhenBranchMatchedException();
      }
    }
    return state;
  }

  @Override
  public final void stop() {
    // Set first so that a start() arriving later returns early.
    stopped = true;
    handler.removeCallbacks(retryTask);
    GlassesLink link = this.link;
    if (link != null) {
      link.stop();
    }
    this.link = null;
    state = LinkState.OFF;
  }
}
