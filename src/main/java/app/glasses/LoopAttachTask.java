/*
 * Installs a freshly opened native loop on a PlayerGlasses, or throws it away if the session has
 * moved on. The task is current only while its token equals the owner's generation, the owner is
 * not closing and the controller is active. Otherwise the loop is destroyed and the media holder
 * released. When it is current, the loop and holder become the owner's, every setting the owner
 * already holds (gain, pose, mode, centre, surface, frame rate) is pushed into the loop, and then
 * a HUD frame is scheduled.
 */
package app.glasses;

import android.util.Log;
import android.view.Surface;
import android.widget.Toast;

import com.qode.arengine.xr.R;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.player.SceneMedia;
import app.xr.bridge.NativeHandle;
import ui.ViewUtils;
import works.ar.arengine.internal.GlassesNative;

public final class LoopAttachTask implements Runnable {

  public final PlayerGlasses owner;
  public final int token;
  public final NativeHandle loop;
  public final SceneMedia holder;

  public LoopAttachTask(PlayerGlasses owner, int token, NativeHandle loop, SceneMedia holder) {
    this.owner = owner;
    this.token = token;
    this.loop = loop;
    this.holder = holder;
  }

  @Override
  public final void run() {
    ConnectionMachine controller = owner.controller;
    int generation = owner.generation;
    boolean current = false;
    if (token == generation && !owner.closing && controller.isActive()) {
      current = true;
    }
    if (!current) {
      if (loop != null) {
        loop.destroy();
      }
      holder.release();
      return;
    }
    // A current task with no loop is treated as a device failure: the holder is released, an error
    // is shown, and the controller's stop effects are run.
    if (loop == null) {
      Log.w("AREngine", "glasses: no loop");
      holder.release();
      Toast.makeText(owner.activity, R.string.error_device, Toast.LENGTH_LONG).show();
      owner.handleEvents(controller.stopSession());
      return;
    }
    owner.loop = loop;
    owner.holder = holder;
    int pct = ViewUtils.clampToMax(owner.owner.activity.scalePercent, 100);
    // Example: pct 100 gives 4^(2−1) = 4, and pct 25 gives 4^(−0.5) = 0.5. A pct of 50 is taken
    // directly as 1.0.
    double gain = pct == 50 ? 1.0 : Math.pow(4.0, ((pct * 2.0) / 100) - 1.0);
    ReentrantReadWriteLock.ReadLock readLock = loop.lock.readLock();
    readLock.lock();
    try {
      if (loop.handle != 0) {
        GlassesNative.setGain(loop.handle, gain);
      }
    } finally {
      readLock.unlock();
    }
    SessionConfig displayMode = owner.displayMode;
    if (displayMode != null) {
      loop.setPose(displayMode.sideBySide, displayMode.fovDiagonalDeg, displayMode.ipdMetres);
    }
    loop.setMode(owner.headMode ? 1 : 0);
    loop.setCenter(owner.offsetX, owner.offsetY);
    Surface surface = owner.surface;
    if (surface != null) {
      loop.setSurface(surface);
    }
    // The source attaches now only if it was asked for, or the controller is active with phone
    // motion on.
    if (owner.attachMotion || (controller.isActive() && controller.phoneMotion)) {
      owner.attachLoop(loop);
    }
    // Without frame-rate mode the holder's media are paused instead of the loop getting a rate.
    if (owner.useFrameRate) {
      loop.setBrightness(owner.refreshRate);
    } else {
      holder.pauseAll();
    }
    owner.scheduleFrame();
  }
}
