package home;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import kotlin.jvm.functions.Function1;

import ui.EventBus;

import glasses.usb.GlassesLink;
import glasses.usb.LinkReport;
import glasses.usb.RetryConfig;

import app.glasses.ConnectionMachine;
import app.glasses.GlassesDialog;
import app.glasses.LinkState;
import app.glasses.ModeRequest;
import app.glasses.PlaybackStatus;
import app.glasses.PlayerGlasses;
import app.glasses.UsbGlassesSession;

import java.util.List;

import o3.d_2;

import app.recent.ProjectEntry;

import ref.WindowHolder;

import app.xr.bridge.NativeHandle;

/**
 * One listener for three results, chosen by id: 0 a loaded thumbnail, 1 a surface holder change,
 * any other a finished link attempt. arg1 and arg2 are cast to match.
 */
public final class ResultCallback implements Function1, n3.l_2 {
  public final int id;
  public final Object arg1;
  public final Object arg2;

  public ResultCallback(Object arg1, Object arg2, int id) {
    this.id = id;
    this.arg1 = arg1;
    this.arg2 = arg2;
  }

  // A link's report (kind 2) arrives through n3.l_2.
  @Override
  public final Object b(Object o) {
    return invoke(o);
  }

  @Override
  public final Object invoke(Object proj) {
    Object call = this.arg1;
    Object out = this.arg2;
    switch (this.id) {
      case 0:
        RecentViewHolder thumbBitmap = (RecentViewHolder) call;
        ProjectEntry proj1 = (ProjectEntry) out;
        Bitmap bitmap = (Bitmap) proj;
        if (bitmap != null) {
          ImageView thumb = thumbBitmap.thumb;
          // Rows are recycled and the tag holds the folder bound last, so a bitmap arriving for a
          // row that now shows another project is dropped.
          if (d_2.a(thumb.getTag(), proj1.id)) {
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setImageBitmap(bitmap);
          }
        }
        return b3.c.c;
      case 1:
        PlayerGlasses surface = (PlayerGlasses) call;
        WindowHolder player = (WindowHolder) out;
        SurfaceHolder holder = (SurfaceHolder) proj;
        GlassesDialog window = (GlassesDialog) player.currentWindow;
        // A null holder detaches the surface only if the current window is the one it was attached
        // to.
        if (holder == null) {
          if (window != null && window == surface.surfaceWindow) {
            NativeHandle player2 = surface.loop;
            if (player2 != null) {
              player2.setSurface(null);
            }

            surface.surface = null;
            surface.surfaceWindow = null;
          }
        } else if (window != null && window == surface.displayWindow) {
          surface.surface = holder.getSurface();
          surface.surfaceWindow = window;
          Surface nativeHandle2 = holder.getSurface();
          d_2.d(nativeHandle2, "getSurface(...)");
          surface.setSurfaceRate(nativeHandle2);
          NativeHandle handle = surface.loop;
          if (handle != null) {
            handle.setSurface(holder.getSurface());
          }

          ConnectionMachine machine = surface.controller;
          List events;
          // Only a machine in STARTING moves to WINDOW and sends ModeRequest(false). Otherwise
          // c3.q_2.f is handled.
          if (machine.state != PlaybackStatus.STARTING) {
            events = c3.q_2.f;
          } else {
            machine.state = PlaybackStatus.WINDOW;
            events = EventBus.singletonList(new ModeRequest(false));
          }

          surface.handleEvents(events);
        }

        return b3.c.c;
      default:
        UsbGlassesSession session = (UsbGlassesSession) call;
        GlassesLink link = (GlassesLink) out;
        LinkReport connected = (LinkReport) proj;
        d_2.e(connected, "result");
        // A result from a link that is no longer the session's current one is ignored.
        if (session.link != link) {
          return b3.c.c;
        } else {
          glasses.usb.LinkState drop = link.state;
          d_2.e(drop, "link");
          LinkState state;
          switch (drop.ordinal()) {
            case 0:
              state = LinkState.OFF;
              break;
            case 1:
              state = LinkState.CONNECTING;
              break;
            case 2:
              state = LinkState.STREAMING;
              break;
            case 3:
              state = LinkState.SILENT;
              break;
            case 4:
              state = LinkState.REFUSED;
              break;
            default:
              throw new androidx.fragment.app.s_2();
          }

          session.state = state;
          session.link = null;
          if (connected.ok) {
            // A successful link resets the backoff, so the next retry uses the first delay.
            session.retry.attempt = 0;
          }

          // No retry after a stop, a refusal or an unplug.
          if (!session.stopped
              && !connected.refused
              && !d_2.a(connected.failure, "the glasses were unplugged")) {
            RetryConfig retry = session.retry;
            // The index is read before the increment and capped at 2: attempts 0, 1 and 2 use
            // delays 0, 1 and 2, and every later attempt reuses delay 2.
            long delayMs = RetryConfig.retryDelaysMs[Math.min(retry.attempt++, 2)];
            Log.i(
                "AREngine",
                "glasses: the " + session.linkName + " link is tried again in " + delayMs
                    + " ms");
            session.handler.postDelayed(session.retryTask, delayMs);
          }

          return b3.c.c;
        }
    }
  }
}
