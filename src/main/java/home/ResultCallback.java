/*
 * Serves as a one-argument callback whose meaning depends on id, with arg1 and arg2 as its
 * captured context. Id 0 applies a loaded thumbnail bitmap to a recent-project row, and id 1
 * reacts to a glasses window's SurfaceHolder appearing or going away. Any other id handles the
 * report that ends a USB glasses link and may schedule a retry. Every branch returns Unit.INSTANCE
 * and casts its arguments to the types its caller passed, so pairing an id with other types fails
 * with a ClassCastException.
 */
package home;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import kotlin.jvm.functions.Function1;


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

import app.recent.ProjectEntry;

import kotlin.jvm.internal.Ref;

import app.xr.bridge.NativeHandle;
import kotlin.Unit;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class ResultCallback implements Function1 {
  public final int id;
  public final Object arg1;
  public final Object arg2;

  public ResultCallback(Object arg1, Object arg2, int id) {
    this.id = id;
    this.arg1 = arg1;
    this.arg2 = arg2;
  }

  @Override
  public final Object invoke(Object result) {
    Object first = this.arg1;
    Object second = this.arg2;
    switch (this.id) {
      case 0:
        RecentViewHolder row = (RecentViewHolder) first;
        ProjectEntry project = (ProjectEntry) second;
        Bitmap bitmap = (Bitmap) result;
        // A null bitmap leaves the placeholder. A tag that no longer equals the project id means
        // the row was rebound to another project, so the result is dropped.
        if (bitmap != null) {
          ImageView thumb = row.thumb;
          if (Intrinsics.areEqual(thumb.getTag(), project.id)) {
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setImageBitmap(bitmap);
          }
        }
        return Unit.INSTANCE;
      case 1:
        PlayerGlasses playerGlasses = (PlayerGlasses) first;
        Ref.ObjectRef windowHolder = (Ref.ObjectRef) second;
        SurfaceHolder holder = (SurfaceHolder) result;
        GlassesDialog window = (GlassesDialog) windowHolder.element;
        // A null holder clears the surface only when this window is the one currently feeding it,
        // so a late teardown from an older window leaves a newer surface alone.
        if (holder == null) {
          if (window != null && window == playerGlasses.surfaceWindow) {
            NativeHandle loop = playerGlasses.loop;
            if (loop != null) {
              loop.setSurface(null);
            }

            playerGlasses.surface = null;
            playerGlasses.surfaceWindow = null;
          }
        } else if (window != null && window == playerGlasses.displayWindow) {
          playerGlasses.surface = holder.getSurface();
          playerGlasses.surfaceWindow = window;
          Surface newSurface = holder.getSurface();
          Intrinsics.checkNotNullExpressionValue(newSurface, "getSurface(...)");
          playerGlasses.setSurfaceRate(newSurface);
          NativeHandle handle = playerGlasses.loop;
          if (handle != null) {
            handle.setSurface(holder.getSurface());
          }

          ConnectionMachine machine = playerGlasses.controller;
          List events;
          // Only a machine in STARTING moves to WINDOW and sends ModeRequest(false). Otherwise
          // an empty list is handled.
          if (machine.state != PlaybackStatus.STARTING) {
            events = CollectionsKt.emptyList();
          } else {
            machine.state = PlaybackStatus.WINDOW;
            events = CollectionsKt.listOf(new ModeRequest(false));
          }

          playerGlasses.handleEvents(events);
        }

        return Unit.INSTANCE;
      default:
        UsbGlassesSession session = (UsbGlassesSession) first;
        GlassesLink link = (GlassesLink) second;
        LinkReport report = (LinkReport) result;
        Intrinsics.checkNotNullParameter(report, "result");
        // A report for a link other than the session's current one is stale and is ignored.
        if (session.link != link) {
          return Unit.INSTANCE;
        } else {
          glasses.usb.LinkState linkState = link.state;
          Intrinsics.checkNotNullParameter(linkState, "link");
          LinkState state;
          // The mapping follows the declaration order of glasses.usb.LinkState, so reordering its
          // constants changes the result; an ordinal past 4 throws NoWhenBranchMatchedException.
          switch (linkState.ordinal()) {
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
              throw new NoWhenBranchMatchedException();
          }

          session.state = state;
          // Clearing link makes any later report for the same link return early.
          session.link = null;
          if (report.ok) {
            session.retry.attempt = 0;
          }

          // No retry follows a stopped session, a refused link or an unplug failure.
          if (!session.stopped
              && !report.refused
              && !Intrinsics.areEqual(report.failure, "the glasses were unplugged")) {
            RetryConfig retry = session.retry;
            // attempt is read and then incremented, with the index capped at 2. Attempts 0, 1, 2
            // and 3 use the delays at indices 0, 1, 2 and 2, and a successful report first resets
            // attempt to 0.
            long delayMs = RetryConfig.retryDelaysMs[Math.min(retry.attempt++, 2)];
            Log.i(
                "AREngine",
                "glasses: the " + session.linkName + " link is tried again in " + delayMs
                    + " ms");
            session.handler.postDelayed(session.retryTask, delayMs);
          }

          return Unit.INSTANCE;
        }
    }
  }
}
