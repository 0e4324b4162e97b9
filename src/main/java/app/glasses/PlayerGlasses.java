/*
 * Drives the player's external-glasses mode: a ConnectionMachine produces lists of session events,
 * and handleEvents carries out each one against the activity, the glasses window and the native
 * loop. Entering the mode closes the phone's AR session, lays a touchpad view over the root and
 * starts a background load tagged with a new generation. Resetting bumps the generation again,
 * tears down the loop, link, frame and view, and restores the phone player. The loop, its surface,
 * the display window and the motion link are shared fields that several branches set and clear.
 * Offsets, head mode and display mode are kept here so they can be reapplied to a loop bound
 * later.
 */
package app.glasses;

import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import compat.SurfaceFrameRate;

import works.ar.arengine.app.player.PlayerActivity;
import works.ar.arengine.internal.PlayerNative;

import com.qode.arengine.xr.R;

import app.ar.session.ArSession;
import app.ar.session.DisplayChangeListener;
import app.ar.session.EngineView;
import app.player.HintState;
import app.player.SceneMedia;
import app.player.SceneView;
import app.player.SessionLogger;
import app.tick.DialogBuilder;
import app.widget.PromptDialog;
import app.widget.PromptParams;
import app.xr.bridge.NativeHandle;
import builders.ItemList;
import home.ResultCallback;
import kotlin.jvm.internal.Ref;
import app.control.ControllerHolder;
import glasses.usb.DeviceFinder;
import ui.EmojiLoadCallback;
import ui.ViewUtils;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.LazyKt;
import kotlin.Lazy;

public final class PlayerGlasses {
  public final PlayerActivity activity;
  public final FrameLayout root;
  public final SceneView hud;
  public final SessionLogger owner;
  /**
   * Main-looper handler that carries the delayed frame task.
   */
  public final Handler handler;
  public final DisplayManager displayManager;
  public final ConnectionMachine controller;
  public final Lazy textRenderer;
  public final androidx.activity.m_2 frameTask;
  public final androidx.fragment.app.OnBackPressedCallback backCallback;
  public final DisplayChangeListener displayListener;
  public final ControllerHolder touchListener;
  public GlassesTouchpadView glassesView;
  public boolean glassesActive;
  public PromptDialog dialog;
  public MotionSource link;
  public final NullMotionSource placeholder;
  /**
   * Native loop currently bound; it is null before a load finishes and after a reset.
   */
  public NativeHandle loop;
  public SceneMedia holder;
  public Surface surface;
  public boolean closing;
  public boolean helpShown;
  public boolean attachMotion;
  public final ItemSelector menu;
  /**
   * Read at index 17 (frame width) and 18 (frame height) by moveCenter, and at index 12 by
   * menuOptions.
   */
  public final int[] metrics;
  public boolean started;
  public Bitmap frame;
  /**
   * True while a frame task is posted; scheduleFrame uses it to avoid posting twice, and a reset
   * clears it.
   */
  public boolean frameScheduled;
  public boolean dirty;
  public int hudRevision;
  public long lastFrameTime;
  public int pendingDisplayId;
  /**
   * Bumped on every entry and every reset; a LoopAttachTask whose token differs from it is stale
   * and discards its loop.
   */
  public int generation;
  public Long runningSince;
  public boolean touchpadUsed;
  public GlassesDialog surfaceWindow;
  public GlassesDialog displayWindow;
  public boolean headMode;
  public SessionConfig displayMode;
  public boolean useFrameRate;
  public float refreshRate;
  /** The glasses tap count (metrics[9]) last handled. */
  public int lastTapCount;
  /**
   * Centre of the view as fractions of the frame, kept within 0..1 by moveCenter; 0.5, 0.5 is the
   * middle.
   */
  public float offsetX;
  public float offsetY;
  public int mode;
  public final DisplayOptions options = new DisplayOptions(this);
  public boolean pointerMode;
  /** The scale the last HUD frame for the glasses was drawn at. */
  public float scale = 1.0f;
  public int detailHint;
  /** The 3D choice the open menu was last drawn with. */
  public boolean lastSideBySide;
  public boolean listening;

  public PlayerGlasses(
      PlayerActivity activity,
      FrameLayout root,
      SceneView hud,
      SessionLogger owner) {
    Intrinsics.checkNotNullParameter(root, "root");
    Intrinsics.checkNotNullParameter(hud, "hud");
    Intrinsics.checkNotNullParameter(owner, "owner");
    this.activity = activity;
    this.root = root;
    this.hud = hud;
    this.owner = owner;
    this.handler = new Handler(Looper.getMainLooper());
    DisplayManager displayManager = activity.getSystemService(DisplayManager.class);
    Intrinsics.checkNotNullExpressionValue(displayManager, "getSystemService(...)");
    this.displayManager = displayManager;
    // Motion starts as the null source, and attachLoop installs a real source only while link is
    // still that instance.
    this.link = NullMotionSource.INSTANCE;
    this.controller = new ConnectionMachine(new ConnectionCallback(this, 1));
    this.refreshRate = 60.0f;
    this.metrics = new int[19];
    this.hudRevision = -1;
    this.lastTapCount = 0;
    this.offsetX = 0.5f;
    this.offsetY = 0.5f;
    ItemSelector state = new ItemSelector();
    state.items = CollectionsKt.emptyList();
    this.menu = state;
    ConnectionCallback repaint =
        new ConnectionCallback(this, 2);
    this.textRenderer = LazyKt.lazy(repaint);
    this.placeholder = new NullMotionSource();
    backCallback = new androidx.fragment.app.OnBackPressedCallback(this, 3);
    // The callback is registered with the activity as its lifecycle owner; handleEvents enables it
    // only while the controller is active.
    activity.getOnBackPressedDispatcher().addCallback(activity, backCallback);
    displayListener = new DisplayChangeListener(this, 1);
    frameTask = new androidx.activity.m_2(this, 18);
    touchListener = new ControllerHolder(this);
  }

  /**
   * Example: a 3840×1080 frame in side-by-side mode gives an aspect of 1920/1080 ≈ 1.78, so dy 0.1
   * moves offsetY by about 0.178. When the height is unknown or glasses are inactive, 16:9 is
   * assumed. Both offsets are clamped to 0..1 and, if a loop is bound, sent to it.
   */
  public static final void moveCenter(PlayerGlasses glasses, float dx, float dy) {
    float aspect;
    if (glasses.glassesActive) {
      // metrics[17] and metrics[18] hold the frame's width and height
      int[] metrics = glasses.metrics;
      int height = metrics[18];
      if (height > 0) {
        SessionConfig displayMode = glasses.displayMode;
        // A side-by-side frame holds both eyes across its width, so each eye gets half of it.
        int split = displayMode != null && displayMode.sideBySide ? 2 : 1;
        aspect = (float) metrics[17] / split / height;
      } else {
        aspect = 1.7777778f;
      }
    } else {
      aspect = 1.7777778f;
    }
    glasses.offsetX = ViewUtils.clampFloat(glasses.offsetX + dx, 0.0f, 1.0f);
    float y = glasses.offsetY = ViewUtils.clampFloat(dy * aspect + glasses.offsetY, 0.0f, 1.0f);
    NativeHandle loop = glasses.loop;
    if (loop != null) {
      loop.setCenter(glasses.offsetX, y);
    }
  }

  public final void setRefreshRate(float refreshRate) {
    // Replaces NaN, infinities, zero and negative values with 60; the abs check is false for NaN
    // as well as for infinity.
    if (!(Math.abs(refreshRate) <= Float.MAX_VALUE) || !(refreshRate > 0.0f)) {
      refreshRate = 60.0f;
    }
    this.refreshRate = refreshRate;
    // The loop gets the rate only in frame-rate mode, but a bound surface always gets it.
    if (useFrameRate) {
      NativeHandle loop = this.loop;
      if (loop != null) {
        loop.setBrightness(refreshRate);
      }
    }
    Surface surface = this.surface;
    if (surface != null) {
      setSurfaceRate(surface);
    }
  }

  public final void setSurfaceRate(Surface surface) {
    // Surface frame rates exist only from API 30 (R), so older devices skip this step, and a
    // failure here is only logged.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;
    try {
      SurfaceFrameRate.setFrameRate(surface, this.refreshRate);
    } catch (RuntimeException e) {
      Log.w("AREngine", "glasses: the surface's frame rate was not set: " + e);
    }
  }

  /**
   * Effects are applied in list order, and an effect of unknown type throws. After the last one,
   * the back callback learns whether the controller is active.
   */
  public final void handleEvents(List effects) {
    for (SessionEvent it : (Iterable<SessionEvent>) effects) {
      if (it instanceof ProbeRequest) {
        int displayId = ((ProbeRequest) it).displayId;
        // Probing a display runs as a posted ProbeTask rather than inline.
        EmojiLoadCallback.postTask("AREngineGlassesProbe", new ProbeTask(this, displayId), 23);
      } else if (Intrinsics.areEqual(it, OfferRequest.TOUCHPAD)) {
        ConnectionMachine controller = this.controller;
        PlayerActivity offerActivity = this.activity;
        // A dialog cannot be shown on a finishing or destroyed activity, so the offer is dropped.
        // An OFFERED machine returns to IDLE, and the empty recursive call only refreshes the back
        // callback.
        if (!offerActivity.isFinishing() && !offerActivity.isDestroyed()) {
          DisplayProfile live = controller.settings;
          // The offer uses glasses wording when the live profile is enabled, and screen wording
          // otherwise.
          boolean headSet = live != null && live.enabled;
          String message = offerActivity.getString(R.string.glasses_touchpad) + "\n\n" + offerActivity.getString(R.string.report_experimental);
          DialogBuilder builder = new DialogBuilder(offerActivity);
          ((PromptParams) builder.params).title = ((PromptParams) builder.params)
            .context.getText(headSet ? R.string.glasses_offer_title : R.string.glasses_offer_screen_title);
          ((PromptParams) builder.params).message = message;
          OfferClickListener showListener = new OfferClickListener(this, 0);
          ((PromptParams) builder.params).positiveText = ((PromptParams) builder.params)
            .context.getText(headSet ? R.string.glasses_show : R.string.glasses_show_screen);
          ((PromptParams) builder.params).positiveListener = showListener;
          OfferClickListener cancelListener =
          new OfferClickListener(this, 1);
          ((PromptParams) builder.params).negativeText = ((PromptParams) builder.params)
            .context.getText(R.string.close);
          ((PromptParams) builder.params).negativeListener = cancelListener;
          OfferDismissListener dismissListener = new OfferDismissListener(this);
          ((PromptParams) builder.params).cancelListener = dismissListener;
          PromptDialog dialog = builder.create();
          dialog.show();
          // Kept so that a later DialogDismiss event can close it.
          this.dialog = dialog;
        } else {
          if (controller.state == PlaybackStatus.OFFERED) {
            controller.state = PlaybackStatus.IDLE;
          }
          handleEvents(CollectionsKt.emptyList());
        }
      } else if (Intrinsics.areEqual(it, DialogDismiss.INSTANCE)) {
        PromptDialog offer = this.dialog;
        if (offer != null) {
          offer.dismiss();
        }
        this.dialog = null;
      } else if (it instanceof EnterRequest) {
        // The flag decides whether motion attaches as soon as the loop arrives (see
        // LoopAttachTask).
        this.attachMotion = ((EnterRequest) it).enabled;
        SessionLogger logger = this.owner;
        PlayerActivity playerActivity = logger.activity;
        Handler handler = playerActivity.mainHandler;
        Runnable runnable = playerActivity.uiRunnable;
        // The phone side shuts down first: pending UI work is removed, recording stops, the scale
        // is saved, the AR session is detached from its view and closed, and all media pause.
        handler.removeCallbacks(runnable);
        playerActivity.applyHoldState(playerActivity.holdState.status());
        playerActivity.stopRecording();
        playerActivity.persistScale();
        if (playerActivity.scaleBox == null) {
          Intrinsics.throwUninitializedPropertyAccessException("scaleBox");
          throw null;
        }
        playerActivity.scaleBox.setVisibility(View.GONE);
        ArSession session = playerActivity.session;
        if (session != null) {
          EngineView glView = playerActivity.glView;
          if (glView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
            throw null;
          }
          glView.setSession(null);
          session.close();
        }
        playerActivity.session = null;
        playerActivity.sceneMedia.pauseAll();
        if (playerActivity.hudView == null) {
          Intrinsics.throwUninitializedPropertyAccessException("hud");
          throw null;
        }
        playerActivity.hudView.pauseVideos();
        Log.i("AREngine", "player: glasses mode, the camera is closed");
        // Glasses state returns to its starting values before the touchpad view is added to cover
        // the whole root.
        this.glassesActive = false;
        this.pendingDisplayId = -1;
        this.hudRevision = -1;
        this.mode = 0;
        this.offsetX = 0.5f;
        this.offsetY = 0.5f;
        ItemSelector menu = this.menu;
        menu.open = false;
        menu.offset = 0.0f;
        this.runningSince = null;
        this.touchpadUsed = false;
        this.helpShown = true;
        GlassesTouchpadView view = new GlassesTouchpadView(this.activity);
        view.setListener(this.touchListener);
        FrameLayout.LayoutParams layoutParams =
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        root.addView(view, layoutParams);
        view.requestApplyInsets();
        this.glassesView = view;
        hud.setOnChanged(new ConnectionCallback(this, 0));
        // The loader receives this generation. A LoopAttachTask carrying it is treated as stale
        // once a reset or a later entry has bumped the field.
        int gen = ++this.generation;
        File projectDir = logger.activity.projectDir;
        if (projectDir == null) {
          projectDir = new File("");
        }
        String project = projectDir.getAbsolutePath();
        SceneMedia holder = new SceneMedia();
        EmojiLoadCallback.postTask("AREngineGlassesOpen", new EnvironmentLoader(this, project, holder, gen), 23);
      } else if (Intrinsics.areEqual(it, AttachRequest.REDRAW)) {
        // A redraw forces motion on and attaches it now if a loop is bound. Otherwise
        // LoopAttachTask attaches it when the loop arrives, because attachMotion is set.
        this.attachMotion = true;
        NativeHandle loop = this.loop;
        if (loop != null) {
          attachLoop(loop);
        }
      } else if (it instanceof SessionConfig) {
        SessionConfig config = (SessionConfig) it;
        // Kept so that a loop bound later receives the same pose.
        this.displayMode = config;
        NativeHandle configLoop = this.loop;
        if (configLoop != null) {
          configLoop.setPose(config.sideBySide, config.fovDiagonalDeg, config.ipdMetres);
        }
        GlassesDialog window = this.displayWindow;
        if (window != null) {
          window.setSideBySide(config.sideBySide);
        }
      } else if (it instanceof ModeRequest) {
        int loopMode = ((ModeRequest) it).headMode ? 1 : 0;
        // Keeps the mode so a loop bound later gets the same mode.
        this.headMode = ((ModeRequest) it).headMode;
        NativeHandle modeHandle = this.loop;
        if (modeHandle != null) {
          modeHandle.setMode(loopMode);
        }
      } else if (it instanceof DisplayRequest) {
        int newDisplayId = ((DisplayRequest) it).displayId;
        ConnectionMachine controller2 = this.controller;
        // A display id that no longer resolves is treated as a timeout, and the machine's
        // follow-up effects are handled recursively before the loop continues.
        Display display = this.displayManager.getDisplay(newDisplayId);
        if (display == null) {
          List errorEffects = controller2.onTimeout(newDisplayId, SystemClock.uptimeMillis());
          handleEvents(errorEffects);
        } else {
          // Any earlier window and surface are released before a new window is made for this
          // display.
          detachLoop();
          Ref.ObjectRef windowHolder = new Ref.ObjectRef();
          ResultCallback result = new ResultCallback(this, windowHolder, 1);
          GlassesDialog newWindow = new GlassesDialog(this.activity, display, result);
          // The holder lets the result callback reach the window created after it.
          windowHolder.element = newWindow;
          this.displayWindow = newWindow;
          newWindow.setOnDismissListener(new DisplayDismissListener(this, newWindow, newDisplayId));
          try {
            newWindow.show();
          } catch (WindowManager.InvalidDisplayException e) {
            Log.w("AREngine", "glasses: display " + newDisplayId + " cannot be used: " + e);
            this.displayWindow = null;
            List invalidEffects = controller2.onTimeout(newDisplayId, SystemClock.uptimeMillis());
            handleEvents(invalidEffects);
            continue;
          }
          SessionConfig config = this.displayMode;
          boolean sideBySide = config != null && config.sideBySide;
          newWindow.setSideBySide(sideBySide);
          // The new window takes the current side-by-side choice and the display's own refresh
          // rate.
          setRefreshRate(display.getRefreshRate());
        }
      } else if (Intrinsics.areEqual(it, HideRequest.HIDE)) {
        detachLoop();
      } else if (it instanceof ResetRequest) {
        boolean showNotice = ((ResetRequest) it).showNotice;
        // The motion link stops first, and the generation bump makes pending loop attachments
        // stale. The window is detached before the loop is destroyed, and media, frame and view
        // are released after that.
        this.link.stop();
        this.link = NullMotionSource.INSTANCE;
        this.generation++;
        detachLoop();
        NativeHandle loopClose = this.loop;
        if (loopClose != null) {
          loopClose.destroy();
        }
        this.loop = null;
        SceneMedia holderClose = this.holder;
        if (holderClose != null) {
          holderClose.release();
        }
        this.holder = null;
        this.glassesActive = false;
        ItemSelector menuClose = this.menu;
        menuClose.open = false;
        menuClose.offset = 0.0f;
        this.handler.removeCallbacks(this.frameTask);
        this.frameScheduled = false;
        Bitmap bitmapClose = this.frame;
        if (bitmapClose != null) {
          bitmapClose.recycle();
        }
        this.frame = null;
        hud.setOnChanged(null);
        GlassesTouchpadView viewClose = this.glassesView;
        if (viewClose != null) {
          root.removeView(viewClose);
        }
        this.glassesView = null;
        this.displayMode = null;
        this.headMode = false;
        this.attachMotion = false;
        // While the player itself is closing, nothing on the phone side is restored.
        if (!this.closing) {
          boolean wasGlasses = this.controller.lastWasGlasses;
          SessionLogger logger2 = this.owner;
          PlayerActivity host = logger2.activity;
          host.lastRotation = -1;
          host.trackingState = HintState.NONE;
          if (host.hintBox == null) {
            Intrinsics.throwUninitializedPropertyAccessException("hintBox");
            throw null;
          }
          host.hintBox.setVisibility(View.GONE);
          if (host.resumed) {
            host.sceneMedia.resumeAll();
            if (logger2.activity.hudView == null) {
              Intrinsics.throwUninitializedPropertyAccessException("hud");
              throw null;
            }
            logger2.activity.hudView.playVideos();
          }
          // The AR session reopens only when no permission prompt is pending, a player handle
          // exists and no session is open. With replaceAllowed and a still non-zero handle,
          // nativeReplace is also called.
          if (!host.awaitingPermission) {
            long playerHandle = host.playerHandle;
            if (playerHandle != 0 && host.session == null) {
              host.openSession();
              if (host.replaceAllowed) {
                if (host.playerHandle != 0) {
                  PlayerNative.nativeReplace(logger2.activity.playerHandle);
                }
              }
            }
          }
          if (showNotice) {
            // wasGlasses was read before the restore and picks the glasses or the screen wording.
            int text = wasGlasses ? R.string.glasses_disconnected : R.string.glasses_screen_disconnected;
            Toast.makeText(logger2.activity, text, Toast.LENGTH_LONG).show();
          }
          String suffix;
          if (!showNotice) {
            suffix = "";
          } else {
            String kind = wasGlasses ? "glasses" : "screen";
            suffix = androidx.activity.p_2.l(" (", kind, " disconnected)");
          }
          Log.i("AREngine", "player: back to this screen" + suffix);
        }
      } else {
        throw new NoWhenBranchMatchedException();
      }
    }
    this.backCallback.setEnabled(this.controller.isActive());
  }

  public final NativeHandle getHandle() {
    return loop;
  }

  public final boolean getActive() {
    return glassesActive;
  }

  public final void setActive(boolean active) {
    glassesActive = active;
  }

  public final ItemList buildMenu() {
    return menuOptions();
  }

  /** The in-glasses menu's name for handleEvents: it carries out the machine's requests. */
  public final void handleMenuEvents(List events) {
    handleEvents(events);
  }

  /**
   * Optional entries come first: recentre only in the HEAD state, side-by-side only when the
   * machine allows it, and place-again only while glasses are active and metrics[12] is non-zero.
   * Four fixed entries follow in a fixed order. Example: in the HEAD state, with no side-by-side
   * and metrics[12] zero, the list is RECENTRE, RESTART, BACK, CLOSE_PROJECT, CLOSE_MENU.
   */
  public final ItemList menuOptions() {
    ConnectionMachine controller = this.controller;
    boolean recentre = controller.state == PlaybackStatus.HEAD;
    boolean sideBySide = controller.canSideBySide();
    boolean placeAgain = glassesActive && metrics[12] != 0;
    ItemList options = new ItemList(10);
    if (recentre) {
      options.add(MenuOption.RECENTRE);
    }
    if (sideBySide) {
      options.add(MenuOption.SIDE_BY_SIDE);
    }
    if (placeAgain) {
      options.add(MenuOption.PLACE_AGAIN);
    }
    options.add(MenuOption.RESTART);
    options.add(MenuOption.BACK);
    options.add(MenuOption.CLOSE_PROJECT);
    options.add(MenuOption.CLOSE_MENU);
    options.checkMutable();
    options.readOnly = true;
    if (options.length > 0) {
      return options;
    }
    return ItemList.EMPTY;
  }

  /**
   * Posts the frame task only while the touchpad view exists and no frame is pending. The delay
   * aims for 100 ms after lastFrameTime with a 32 ms floor: 40 ms after the last frame it waits 60
   * ms, and 90 ms after it waits 32 ms.
   */
  public final void scheduleFrame() {
    View view = this.glassesView;
    if (view != null) {
      if (this.frameScheduled) return;
      this.frameScheduled = true;
      long delay =
        Math.max(32L, (this.lastFrameTime + 100L) - SystemClock.uptimeMillis());
      this.handler.postDelayed(this.frameTask, delay);
      return;
    }
  }

  /**
   * Does nothing if a real source is already set, and uses the default profile when the machine
   * has none. An empty or "none" link name, or a USB device that cannot be found or created,
   * leaves the null source in place, so a later call can try again.
   */
  public final void attachLoop(NativeHandle loop) {
    if (this.link != NullMotionSource.INSTANCE) return;
    MotionSource newLink = NullMotionSource.INSTANCE;
    ConnectionMachine controller = this.controller;
    DisplayProfile settings = controller.settings;
    DisplayProfile current = settings == null ? DisplayProfile.DEFAULT : settings;
    PlayerActivity activity = this.activity;
    // While the controller is active with phone motion on, the phone's own IMU is used instead of a USB
    // link.
    if (controller.isActive() && controller.phoneMotion) {
      newLink = new PhoneImuSource(activity);
    } else {
      String linkName = current.imuLink;
      if (linkName.length() != 0 && !linkName.equals("none")) {
        androidx.emoji2.text.q_2 usbInfo = DeviceFinder.findDevice(activity, linkName);
        MotionSource session = null;
        // Both the lookup and createDevice must succeed before a session is built over the found
        // device info.
        if (usbInfo != null && DeviceFinder.createDevice(activity, usbInfo) != null) {
          session = new UsbGlassesSession(activity, linkName, usbInfo);
        }
        if (session != null) {
          newLink = session;
        } else {
          Log.i("AREngine", "glasses: no USB device for the link " + linkName + "; the 3D window stays");
        }
      }
    }
    this.link = newLink;
    newLink.start(loop);
  }

  /**
   * Unbinds the surface from the loop without destroying the loop. The window field is cleared
   * before dismiss is called, so anything run by the dismiss already sees no current window.
   */
  public final void detachLoop() {
    NativeHandle loop = this.loop;
    if (loop != null) {
      loop.setSurface(null);
    }
    this.surface = null;
    this.surfaceWindow = null;
    GlassesDialog display = this.displayWindow;
    this.displayWindow = null;
    if (display != null) {
      display.dismiss();
    }
  }
}
