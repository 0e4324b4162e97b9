/*
 * Runs the full-screen AR project player. onCreate builds a layered view tree in code (engine
 * view, HUD, control overlays, error scrim), checks the project id from the intent, and then
 * either starts the engine or asks for the camera permission. The lifecycle methods pause and
 * resume the session, GL view, media players, HUD and glasses display controller together. onDestroy
 * releases the glasses connection and the native replay, player, session and view handles in a
 * fixed order. Input from touch, keys, generic motion and trackball goes first to a
 * GlassesController when one exists; otherwise a key becomes a centre tap or opens the popup menu.
 * The viewer scale is kept in step across a seek bar, the native player and a per-project text
 * file.
 */
package works.ar.arengine.app.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.a0_2;
import androidx.emoji2.text.s_2;

import app.bridge.ActionClickListener;
import app.bridge.ActivityTask;

import app.camera.CameraCandidate;
import app.camera.CameraInfoReader;
import app.camera.CameraStreamInfo;
import app.camera.FrameSize;
import app.camera.StreamIntrinsics;
import app.camera.StreamPlan;

import collections.ArrayListAdapter;
import collections.CollectionUtils;

import com.qode.arengine.xr.R;


import files.FileUtils;

import app.glasses.ConnectionMachine;
import app.glasses.DialogDismiss;
import app.glasses.DisplayProfile;
import app.glasses.PlaybackStatus;
import app.glasses.PlayerGlasses;
import app.glasses.ResetRequest;

import app.xr.bridge.NativeHandle;

import gesture.Gesture;
import gesture.MenuGesture;
import gesture.SwipeGesture;
import gesture.TapGesture;
import gesture.TouchpadGestureDetector;

import insets.AccessibilityProperty;
import insets.LegacyInsets;
import insets.R30Insets;
import insets.R35Insets;
import insets.ViewInsets;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import player.ButtonClickListener;
import app.player.ClickRouter;
import player.GestureTouchListener;
import player.GestureTracker;
import app.player.HintContent;
import app.player.HudInputController;
import app.player.HintDismissCallback;
import app.player.HintState;
import player.HoldPhase;
import player.HoldState;
import player.HoldStatus;
import player.LineupCallback;
import player.MenuItem;
import app.player.PlayerAction;
import app.player.PlayerCallbacks;
import app.player.PlayerMenuListener;
import app.player.SceneMedia;
import player.ScaleSeekListener;
import app.player.SceneView;
import app.player.SessionLogger;
import player.HudTapAction;
import app.player.ViewerScaleReader;

import app.recent.ProjectEntry;
import app.recent.RecentProjectStore;

import replay.ReplayThread;

import result.ResultLauncher;

import app.ar.session.ArSession;
import app.ar.session.CameraConfig;
import app.ar.session.EngineView;
import app.ar.session.GlViewTask;
import app.ar.session.PatternGenerator;
import app.ar.session.PatternTask;
import app.ar.session.RecordingException;
import app.ar.session.FrameRateTask;
import session.SessionOptions;

import app.tick.PlayerTicker;


import ui.EmojiLoadCallback;
import ui.InsetsController;
import ui.ViewUtils;

import app.widget.PromptDialog;
import app.widget.BaseActivity;

import works.ar.arengine.ArEngine;
import works.ar.arengine.internal.GlViewNative;
import works.ar.arengine.internal.GlassesNative;
import works.ar.arengine.internal.PlayerNative;
import works.ar.arengine.internal.SessionNative;
import kotlin.jvm.functions.Function0;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.Pair;

/**
 * Fields are public and are written both by the methods here and by the static helpers, such as
 * showError setting awaitingPermission and clearing startRequested. The three native handle fields
 * hold zero when nothing is held, and onDestroy resets each one to zero after releasing it.
 */
public final class PlayerActivity extends BaseActivity {
   public static final int DEFAULT_FLAGS = 0;
   /**
    * Native replay session handle; zero means none. onDestroy uses it first to cancel the replay
    * and later to unbind it from the GL view, stop it and destroy it.
    */
   public long sessionHandle;
   public ReplayThread replayThread;
   /**
    * Native handle closed with nativeTruthClose in onDestroy, only after the replay thread has
    * been joined; zero means there is nothing to close.
    */
   public long truthHandle;
   /**
    * Set in onCreate after setContentView and nulled in onDestroy, so every use checks it for null
    * first.
    */
   public PlayerGlasses displayController;
   public FrameLayout root;
   /**
    * When non-null, it gets the first claim on touch, key, generic motion and trackball input, and
    * showMenu builds its in-HUD menu instead of a popup. openSession looks for presentation
    * displays only while this is null.
    */
   public HudInputController inputController;
   /**
    * onResume restarts its native view and render thread whenever it is not running, and onPause
    * stops its rendering.
    */
   public EngineView glView;
   public SceneView hudView;
   public FrameLayout controls;
   public LinearLayout hintBox;
   public TextView hintTitle;
   public TextView hintText;
   public ImageView hintPicture;
   public Button hintReplace;
   public LinearLayout loadingBox;
   public LinearLayout errorBox;
   public TextView errorTitle;
   public TextView errorText;
   public TextView errorDetail;
   public LinearLayout errorActions;
   public ImageButton menuButton;
   public TextView debugText;
   public TextView recordText;
   public LinearLayout scaleBox;
   public TextView scaleValue;
   public SeekBar scaleBar;
   public ArSession session;
   /**
    * Native player handle; zero until the player exists and again after onDestroy, and every
    * native player call here checks it first. It is volatile, so a write on one thread is visible
    * to reads on other threads.
    */
   public volatile long playerHandle;
   public File projectDir;
   /**
    * True between onResume and onPause; openSession reads it so that a session created while the
    * activity is already in the foreground is resumed at once.
    */
   public boolean resumed;
   /**
    * Guards startEngine so it runs at most once per request. showError clears it only when it
    * offers the settings action, which lets onResume start again once the permission is granted.
    */
   public boolean startRequested;
   /**
    * Every showError call sets it. onResume combines it with a fresh permission check to retry a
    * start that was blocked.
    */
   public boolean awaitingPermission;
   public HintContent hintContent;
   public long lastTapTime;
   public boolean holdActive;
   public boolean diagnosticsEnabled;
   public boolean replaceAllowed;
   /**
    * Zero means no recording is running. stopRecording returns early on zero, and the popup menu
    * offers recording only while it is zero.
    */
   public long recordStartTime;
   public File recordedFile;
   public boolean holdStarted;
   /**
    * Main-looper handler. onPause removes uiRunnable and frameRunnable from it, and onDestroy
    * drops everything still queued on it.
    */
   public final Handler mainHandler = new Handler(Looper.getMainLooper());
   /**
    * Phone-side media players, paused in onPause and resumed in onResume only while no glasses
    * connection is active, then released in onDestroy.
    */
   public final SceneMedia sceneMedia = new SceneMedia();
   public String projectTitle = "";
   /**
    * -1 means no rotation recorded yet; onConfigurationChanged puts it back to -1.
    */
   public int lastRotation = -1;
   public int pendingRotation = -1;
   public HintState trackingState = HintState.NONE;
   public final HoldState holdState;
   public final HintDismissCallback uiRunnable;
   public Function0 changeListener;
   /**
    * Slider position in 0..100, default 50, capped at 100 wherever it is used. savedScalePercent
    * holds the value last written to disk, so persistScale can skip writes when nothing has
    * changed.
    */
   public int scalePercent;
   public int savedScalePercent;
   public final double[] sampleBuffer;
   public final HashSet pressedKeys;
   public final Lazy touchEnabledFlag;
   public final TouchpadGestureDetector keyMapper;
   public final ResultLauncher permissionLauncher;
   public final SessionLogger sessionCallback;
   public final PlayerTicker frameRunnable;

   /**
    * The hold state starts IDLE. changeListener gets a placeholder that onCreate replaces with a
    * task wrapping the gesture detector. The permission launcher is registered here, during
    * construction and before onCreate runs, and its result goes to PlayerCallbacks.
    */
   public PlayerActivity() {
      HoldState state = new HoldState();
      state.phase = HoldPhase.IDLE;
      this.holdState = state;
      this.uiRunnable = new HintDismissCallback(this, 1);
      this.changeListener = new a0_2(3);
      this.scalePercent = 50;
      this.savedScalePercent = 50;
      this.sampleBuffer = new double[28];
      this.pressedKeys = new HashSet<>();
      PlayerAction touchCheck = new PlayerAction(this, 12);
      this.touchEnabledFlag = LazyKt.lazy(touchCheck);
      this.keyMapper = new TouchpadGestureDetector();
      androidx.fragment.app.ActivityResultContract permissionContract = new androidx.fragment.app.ActivityResultContract(3);
      this.permissionLauncher = this.registerLauncher(new PlayerCallbacks(this), permissionContract);
      this.sessionCallback = new SessionLogger(this);
      this.frameRunnable = new PlayerTicker(this, 8);
   }

   /**
    * Appends a full-width button to the error overlay's action list, in call order, with a 10-unit
    * top margin and a 52-unit minimum height. Primary buttons get a gold fill with contrasting
    * text; the others get a transparent fill with a 1-unit outline stroke in the outline colour.
    */
   public static final void addActionButton(PlayerActivity act, int label, boolean primary, Function0 onClick) {
      Button button = new Button(act);
      button.setText(label);
      button.setMinHeight(act.dpToPx(52.0F));
      button.setAllCaps(false);
      button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
      button.setTextColor(act.getColor(primary ? R.color.arengine_on_gold : R.color.arengine_text));
      GradientDrawable shape = new GradientDrawable();
      shape.setCornerRadius(act.dpToPx(14.0F));
      if (primary) {
         shape.setColor(act.getColor(R.color.arengine_gold));
      } else {
         shape.setColor(Color.TRANSPARENT);
         shape.setStroke(act.dpToPx(1.0F), act.getColor(R.color.arengine_outline));
      }

      button.setBackground(shape);
      button.setOnClickListener(new ButtonClickListener(2, onClick));
      LinearLayout actions = act.errorActions;
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp.topMargin = act.dpToPx(10.0F);
      actions.addView(button, lp);
   }

   // bit 0x10 of defaults clears allowSettings, bit 0x20 clears allowRetry
   public static void showError(PlayerActivity act, int title, String message, String detail, boolean allowSettings, boolean allowRetry, int defaults) {
      // Worked example: every caller here passes 48, which is 0x10 | 0x20. That turns off both
      // settings and retry, so only Close is added, and it is drawn as the primary button.
      if ((defaults & 0x10) != 0) {
         allowSettings = false;
      }

      if ((defaults & 0x20) != 0) {
         allowRetry = false;
      }

      // Marks the start as blocked, so onResume can retry once the camera permission is granted
      // and no start is pending.
      act.awaitingPermission = true;
      PlayerGlasses glasses = act.displayController;
      if (glasses != null) {
         // Any glasses connection is aborted, and the resulting events are handled before the
         // overlay appears.
         glasses.handleEvents(glasses.controller.abort());
      }

      // The loading and hint boxes are hidden so the error overlay, which lies over the whole
      // root, is the only status shown.
      act.loadingBox.setVisibility(View.GONE);
      act.hintBox.setVisibility(View.GONE);
      act.errorTitle.setText(title);
      act.errorText.setText(message);
      // A null detail becomes empty text, and the detail line is hidden when the detail is null or
      // empty.
      act.errorDetail.setText(detail != null ? detail : "");
      act.errorDetail.setVisibility(detail != null && detail.length() != 0 ? View.VISIBLE : View.GONE);
      // Buttons from an earlier error are removed so repeated errors don't pile up actions.
      act.errorActions.removeAllViews();
      if (allowSettings) {
         // Clearing the flag lets startEngine run again when the user comes back from settings and
         // onResume sees the permission granted.
         act.startRequested = false;
         addActionButton(act, R.string.error_open_settings, true, new PlayerAction(act, 3));
      }

      if (allowRetry) {
         addActionButton(act, R.string.error_try_again, true, new PlayerAction(act, 4));
      }

      // Close is primary only when it is the sole action. For example, allowRetry alone gives a
      // filled retry button followed by an outlined Close.
      addActionButton(act, R.string.close, !allowSettings && !allowRetry, new PlayerAction(act, 5));
      act.errorBox.setVisibility(View.VISIBLE);
      // getString turns the title resource id into text for the log line; a null detail is logged
      // as empty.
      Log.w("AREngine", "player: error shown: " + act.getString(title) + ": " + message + " " + (detail == null ? "" : detail));
   }

   /**
    * Builds a borderless button with gold text and a minimum height of 48 units. It is not added
    * to any layout; the caller places it.
    */
   public static final Button createBorderlessButton(PlayerActivity act, int label, Function0 onClick) {
      Button btn = new Button(act, null, android.R.attr.borderlessButtonStyle);
      btn.setText(act.getString(label));
      btn.setAllCaps(false);
      btn.setTextColor(act.getColor(R.color.arengine_gold_text));
      btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
      btn.setMinHeight(act.dpToPx(48.0F));
      btn.setMinimumHeight(act.dpToPx(48.0F));
      btn.setOnClickListener(new ButtonClickListener(1, onClick));
      return btn;
   }

   /**
    * Writes the scale to viewer-scale.txt in the project directory only when it differs from the
    * last saved value. The default 50 is stored by deleting the file, so a project left at default
    * has no file. Any exception is swallowed, and savedScalePercent is updated after the try in
    * either case, so a failed write is not tried again until the scale changes.
    */
   public final void persistScale() {
      File dir = this.projectDir;
      if (dir != null) {
         int percent = this.scalePercent;
         if (percent != this.savedScalePercent) {
            try {
               File file = new File(dir, "viewer-scale.txt");
               // Capped at 100 before saving; for example, a position of 75 is written as the text
               // 75.
               int clamped = kotlin.ranges.RangesKt.coerceAtMost(percent, 100);
               if (clamped == 50) {
                  file.delete();
               } else if (dir.isDirectory()) {
                  // The file is written only if the project path still exists as a directory.
                  FileUtils.writeText(file, String.valueOf(clamped), StandardCharsets.UTF_8);
               }
            } catch (Exception e) {
               // saving the scale is best effort
            }

            this.savedScalePercent = this.scalePercent;
         }
      }
   }

   /**
    * Shows the slider position divided by 100 with two decimals in the default locale, so 75 reads
    * 0.75, or 0,75 where the comma is the decimal mark. This is the position, not the exponential
    * factor that applySceneScale sends. The same text becomes the seek bar's state description for
    * accessibility services.
    */
   public final void updateScaleLabel() {
      String text = String.format(Locale.getDefault(), "%.2f", kotlin.ranges.RangesKt.coerceAtMost(this.scalePercent, 100) / 100.0);
      this.scaleValue.setText(text);
      new AccessibilityProperty(R.id.tag_state_description, CharSequence.class, 64, 30, 1).set(this.scaleBar, text);
      // setProgress is skipped when the bar already shows the value, as when the change came from
      // the bar itself.
      if (this.scaleBar.getProgress() != this.scalePercent) {
         this.scaleBar.setProgress(this.scalePercent);
      }
   }

   /**
    * With a GlassesController present, the seek bar takes focus so that key input adjusts it;
    * onKeyDown leaves keys to default handling while this box is visible.
    */
   public final void showScaleOverlay() {
      this.updateScaleLabel();
      this.scaleBox.setVisibility(View.VISIBLE);
      if (this.inputController != null) {
         this.scaleBar.requestFocus();
      }
   }

   /**
    * Creates the AR session. On failure it shows an error with only Close, using the no-camera
    * message when the exception text contains "no usable camera" and the generic device message
    * otherwise. On success the session gets an error listener, is bound to the GL view, and is
    * resumed right away if onResume already ran, since onResume resumes only a session that
    * already exists.
    */
   public final void openSession() {
      ArSession created;
      try {
         created = ArEngine.createSession(this, new SessionOptions(4));
      } catch (RecordingException e) {
         Log.e("AREngine", "player: no session: " + e.getMessage());
         String detail = e.getMessage();
         String msg = this.getString(detail != null && kotlin.text.StringsKt.contains(detail, "no usable camera", false) ? R.string.error_no_camera : R.string.error_device);
         showError(this, R.string.error_title, msg, e.getMessage(), false, false, 48);
         return;
      }

      created.errorListener = new SessionLogger(this);
      this.session = created;
      this.glView.setSession(created);
      if (this.resumed) {
         created.start();
      }

      // Presentation displays are searched only when no GlassesController is in use. Listening
      // starts once: the listening flag blocks a second registration, and stopped blocks it after
      // onDestroy.
      if (this.inputController == null) {
         PlayerGlasses glasses = this.displayController;
         if (glasses != null) {
            DisplayManager manager = glasses.displayManager;
            if (!glasses.listening && !glasses.closing) {
               glasses.listening = true;
               manager.registerDisplayListener(glasses.displayListener, glasses.handler);
               // Displays that already exist are offered here, because the listener registered
               // just above reports only later additions, changes and removals.
               Display[] displays = manager.getDisplays("android.hardware.display.category.PRESENTATION");
               // offer every presentation display other than the one the activity is shown on
               for (Display display : displays) {
                  int displayId = display.getDisplayId();
                  Activity host = glasses.activity;
                  Display own;
                  // The activity's own display comes from getDisplay on API 30 and later, and from
                  // the window manager's default display before that.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                     own = host.getDisplay();
                  } else {
                     own = host.getWindowManager().getDefaultDisplay();
                  }

                  // When the activity has no display, id 0 is used for the comparison instead.
                  if (displayId != (own != null ? own.getDisplayId() : 0)) {
                     glasses.handleEvents(glasses.controller.offer(display.getDisplayId()));
                  }
               }
            }
         }
      }
   }

   /**
    * Runs at most once per request. Without a project directory the flag stays set and nothing
    * happens. On an unsupported device the error shows the no-camera message if the device reports
    * no camera feature at all, and the generic device message otherwise. If all checks pass, the
    * open work runs as a timed task labelled AREnginePlayerOpen, given the project directory.
    */
   public final void startEngine() {
      if (!this.startRequested) {
         this.startRequested = true;
         File dir = this.projectDir;
         if (dir != null) {
            if (!ArEngine.INSTANCE.isSupported(this)) {
               String msg = this.getString(!this.getPackageManager().hasSystemFeature("android.hardware.camera.any") ? R.string.error_no_camera : R.string.error_device);
               showError(this, R.string.error_title, msg, null, false, false, 48);
               return;
            }

            EmojiLoadCallback.postTask("AREnginePlayerOpen", new ActivityTask(this, dir, 2), 23);
         }
      }
   }

   /**
    * Clearing recordStartTime first makes any later call a no-op until a new recording starts. The
    * toast names the recorded file when one was set, and the reference is then dropped.
    */
   public final void stopRecording() {
      if (this.recordStartTime == 0L) {
         return;
      }

      this.recordStartTime = 0L;
      this.recordText.setVisibility(View.GONE);
      ArSession current = this.session;
      if (current != null) {
         current.stopRecording();
      }

      File file = this.recordedFile;
      if (file != null) {
         Toast.makeText(this, this.getString(R.string.menu_recorded, file.getName()), 1).show();
      }

      this.recordedFile = null;
   }

   /**
    * The GlassesController sees the touch first, but only while the touch flag is true. Anything
    * it doesn't consume, and every touch when there is no controller, goes through normal dispatch
    * to the views.
    */
   @Override
   public final boolean dispatchTouchEvent(MotionEvent ev) {
      HudInputController controller = this.inputController;
      if (controller != null && (Boolean) this.touchEnabledFlag.getValue() && controller.onMotionEvent(ev)) {
         return true;
      }

      return super.dispatchTouchEvent(ev);
   }

   /**
    * After any configuration change, the cached rotation goes back to its initial -1.
    */
   @Override
   public final void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      this.lastRotation = -1;
   }

   /**
    * Builds the whole UI in code. Children are added to root from bottom to top: engine view, HUD,
    * the controls layer, and last the error overlay. The error scrim therefore covers everything,
    * and because it is clickable it blocks taps to the views below. Once the views exist, it
    * resolves the project and then starts the engine or asks for the camera permission. If the
    * project can't be found, it shows an error with only Close.
    */
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ViewUtils.setSystemBarsLightAppearance(this.getWindow(), false);
      // The screen stays on while this window is shown.
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      Window window = this.getWindow();
      WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
      attributes.layoutInDisplayCutoutMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      window.setAttributes(attributes);
      FrameLayout rootLayout = new FrameLayout(this);
      rootLayout.setBackgroundColor(Color.BLACK);
      this.root = rootLayout;
      EngineView engineView = this.glView = new EngineView(this);
      this.root.addView(engineView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      GestureTracker tracker = new GestureTracker(this);
      GestureDetector detector = new GestureDetector(this, tracker);
      // Touches on the engine view go through the gesture detector. The same detector is wrapped
      // in the task that replaces changeListener, which applyHoldState runs when a hold begins.
      this.glView.setOnTouchListener(new GestureTouchListener(this, detector));
      this.changeListener = new ActivityTask(this, detector, 3);
      SceneView hud = new SceneView(this);
      hud.setOnTap(new HudTapAction(this, 0));
      this.hudView = hud;
      this.root.addView(hud, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      FrameLayout controlsLayout = this.controls = new FrameLayout(this);
      this.root.addView(controlsLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      ViewInsets.setInsetsListener(this.controls, new com.google.mediapipe.tasks.core.logging.a_2(1));

      ImageView picture = new ImageView(this);
      picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
      picture.setContentDescription(this.getString(R.string.cd_target));
      picture.setVisibility(View.GONE);
      this.hintPicture = picture;
      TextView title = new TextView(this);
      title.setTextColor(this.getColor(R.color.arengine_gold_text));
      title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
      title.setTypeface(title.getTypeface(), Typeface.BOLD);
      title.setVisibility(View.GONE);
      this.hintTitle = title;
      TextView text = new TextView(this);
      text.setTextColor(Color.WHITE);
      text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
      this.hintText = text;
      Button replace = new Button(this, null, android.R.attr.borderlessButtonStyle);
      replace.setText(this.getString(R.string.menu_replace));
      replace.setAllCaps(false);
      replace.setTextColor(this.getColor(R.color.arengine_gold_text));
      replace.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
      replace.setTypeface(replace.getTypeface(), Typeface.BOLD);
      replace.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
      replace.setMinWidth(this.dpToPx(48.0F));
      replace.setMinimumWidth(this.dpToPx(48.0F));
      replace.setMinHeight(this.dpToPx(48.0F));
      replace.setMinimumHeight(this.dpToPx(48.0F));
      replace.setPadding(0, 0, this.dpToPx(12.0F), 0);
      replace.setVisibility(View.GONE);
      replace.setOnClickListener(new ClickRouter(replace, this, 2));
      this.hintReplace = replace;
      LinearLayout hintTexts = new LinearLayout(this);
      hintTexts.setOrientation(LinearLayout.VERTICAL);
      hintTexts.addView(this.hintTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      hintTexts.addView(this.hintText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      hintTexts.addView(this.hintReplace, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      LinearLayout hint = new LinearLayout(this);
      hint.setOrientation(LinearLayout.HORIZONTAL);
      hint.setGravity(Gravity.CENTER_VERTICAL);
      hint.setBackground(this.pillBackground());
      hint.setPadding(this.dpToPx(14.0F), this.dpToPx(10.0F), this.dpToPx(18.0F), this.dpToPx(10.0F));
      LinearLayout.LayoutParams pictureParams = new LinearLayout.LayoutParams(this.dpToPx(64.0F), this.dpToPx(48.0F));
      pictureParams.setMarginEnd(this.dpToPx(12.0F));
      hint.addView(this.hintPicture, pictureParams);
      hint.addView(hintTexts, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      // The hint starts fully transparent and hidden. As a live region, changes to its text are
      // announced by accessibility services.
      hint.setAlpha(0.0F);
      hint.setVisibility(View.GONE);
      hint.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
      hint.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
      this.hintBox = hint;
      // Placed 96 units above the bottom edge with 16-unit side margins, below the scale panel's
      // 176.
      FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
      hintParams.bottomMargin = this.dpToPx(96.0F);
      hintParams.leftMargin = this.dpToPx(16.0F);
      hintParams.rightMargin = this.dpToPx(16.0F);
      this.controls.addView(hint, hintParams);

      LinearLayout loading = new LinearLayout(this);
      loading.setOrientation(LinearLayout.VERTICAL);
      loading.setGravity(Gravity.CENTER_HORIZONTAL);
      loading.setBackground(this.pillBackground());
      loading.setPadding(this.dpToPx(24.0F), this.dpToPx(20.0F), this.dpToPx(24.0F), this.dpToPx(20.0F));
      ProgressBar progress = new ProgressBar(this);
      progress.setIndeterminate(true);
      loading.addView(progress);
      TextView loadingText = new TextView(this);
      loadingText.setText(this.getString(R.string.player_loading));
      loadingText.setTextColor(Color.WHITE);
      loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
      loadingText.setPadding(0, this.dpToPx(12.0F), 0, 0);
      loading.addView(loadingText);
      // The loading box is visible from the start; showError hides it.
      this.loadingBox = loading;
      this.controls.addView(loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

      ImageButton menu = new ImageButton(this);
      menu.setImageResource(R.drawable.ic_menu);
      GradientDrawable menuShape = new GradientDrawable();
      menuShape.setShape(GradientDrawable.OVAL);
      menuShape.setColor(this.getColor(R.color.arengine_gold));
      menu.setBackground(menuShape);
      menu.setContentDescription(this.getString(R.string.menu_open));
      menu.setOnClickListener(new ActionClickListener(this, 2));
      menu.setElevation(this.dpToPx(4.0F));
      this.menuButton = menu;
      FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(this.dpToPx(56.0F), this.dpToPx(56.0F), Gravity.BOTTOM | Gravity.END);
      menuParams.setMargins(this.dpToPx(20.0F), this.dpToPx(20.0F), this.dpToPx(20.0F), this.dpToPx(20.0F));
      this.controls.addView(menu, menuParams);

      TextView debug = new TextView(this);
      debug.setTextColor(Color.WHITE);
      debug.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
      Typeface typeface = Typeface.MONOSPACE;
      debug.setTypeface(typeface);
      debug.setBackground(this.pillBackground());
      debug.setPadding(this.dpToPx(12.0F), this.dpToPx(8.0F), this.dpToPx(12.0F), this.dpToPx(8.0F));
      debug.setVisibility(View.GONE);
      this.debugText = debug;
      FrameLayout.LayoutParams debugParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
      debugParams.setMargins(this.dpToPx(12.0F), this.dpToPx(12.0F), this.dpToPx(12.0F), this.dpToPx(12.0F));
      this.controls.addView(debug, debugParams);

      TextView record = new TextView(this);
      record.setTextColor(Color.WHITE);
      record.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
      GradientDrawable recordShape = new GradientDrawable();
      recordShape.setColor(-860283876);
      recordShape.setCornerRadius(this.dpToPx(14.0F));
      record.setBackground(recordShape);
      record.setPadding(this.dpToPx(12.0F), this.dpToPx(6.0F), this.dpToPx(12.0F), this.dpToPx(6.0F));
      record.setVisibility(View.GONE);
      // The recording label is a live region, so its text changes are announced.
      record.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
      this.recordText = record;
      FrameLayout.LayoutParams recordParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
      recordParams.topMargin = this.dpToPx(12.0F);
      this.controls.addView(record, recordParams);

      TextView value = new TextView(this);
      value.setTextColor(this.getColor(R.color.arengine_gold_text));
      value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
      value.setTypeface(typeface);
      this.scaleValue = value;
      TextView scaleLabel = new TextView(this);
      scaleLabel.setText(this.getString(R.string.menu_scale));
      scaleLabel.setTextColor(Color.WHITE);
      scaleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
      SeekBar bar = new SeekBar(this);
      // The slider range is 0..100. The initial progress is the default, which onCreate later
      // replaces with the project's saved value through updateScaleLabel.
      bar.setMax(100);
      bar.setProgress(this.scalePercent);
      bar.setContentDescription(this.getString(R.string.menu_scale));
      bar.setOnSeekBarChangeListener(new ScaleSeekListener(this));
      this.scaleBar = bar;
      LinearLayout scale = new LinearLayout(this);
      scale.setOrientation(LinearLayout.VERTICAL);
      scale.setBackground(this.pillBackground());
      scale.setPadding(this.dpToPx(16.0F), this.dpToPx(12.0F), this.dpToPx(16.0F), this.dpToPx(4.0F));
      // Clickable, so taps on the panel don't fall through to the engine view beneath.
      scale.setClickable(true);
      scale.setVisibility(View.GONE);
      LinearLayout scaleHeader = new LinearLayout(this);
      scaleHeader.setOrientation(LinearLayout.HORIZONTAL);
      scaleHeader.addView(scaleLabel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
      scaleHeader.addView(this.scaleValue);
      scale.addView(scaleHeader);
      scale.addView(this.scaleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.dpToPx(48.0F)));
      LinearLayout scaleButtons = new LinearLayout(this);
      scaleButtons.setOrientation(LinearLayout.HORIZONTAL);
      scaleButtons.setGravity(Gravity.END);
      scaleButtons.addView(createBorderlessButton(this, R.string.scale_reset, new PlayerAction(this, 1)));
      scaleButtons.addView(createBorderlessButton(this, R.string.scale_done, new PlayerAction(this, 2)));
      scale.addView(scaleButtons);
      this.scaleBox = scale;
      FrameLayout.LayoutParams scaleParams = new FrameLayout.LayoutParams(this.dpToPx(340.0F), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
      // Placed higher than the hint box, at 176 units from the bottom against the hint's 96.
      scaleParams.bottomMargin = this.dpToPx(176.0F);
      scaleParams.leftMargin = this.dpToPx(16.0F);
      scaleParams.rightMargin = this.dpToPx(16.0F);
      this.controls.addView(scale, scaleParams);

      TextView errTitle = new TextView(this);
      errTitle.setTextColor(this.getColor(R.color.arengine_gold_text));
      errTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0F);
      errTitle.setTypeface(errTitle.getTypeface(), Typeface.BOLD);
      this.errorTitle = errTitle;
      TextView errText = new TextView(this);
      errText.setTextColor(Color.WHITE);
      errText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
      errText.setPadding(0, this.dpToPx(12.0F), 0, 0);
      this.errorText = errText;
      TextView errDetail = new TextView(this);
      errDetail.setTextColor(this.getColor(R.color.arengine_text_secondary));
      errDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
      errDetail.setPadding(0, this.dpToPx(8.0F), 0, 0);
      errDetail.setVisibility(View.GONE);
      this.errorDetail = errDetail;
      LinearLayout actions = new LinearLayout(this);
      actions.setOrientation(LinearLayout.VERTICAL);
      actions.setPadding(0, this.dpToPx(20.0F), 0, 0);
      this.errorActions = actions;
      LinearLayout error = new LinearLayout(this);
      error.setOrientation(LinearLayout.VERTICAL);
      error.setBackgroundColor(this.getColor(R.color.arengine_scrim));
      error.setGravity(Gravity.CENTER);
      error.setPadding(this.dpToPx(32.0F), this.dpToPx(32.0F), this.dpToPx(32.0F), this.dpToPx(32.0F));
      error.addView(this.errorTitle);
      error.addView(this.errorText);
      error.addView(this.errorDetail);
      error.addView(this.errorActions);
      error.setVisibility(View.GONE);
      // Clickable, so taps on the scrim never reach the engine view or the controls.
      error.setClickable(true);
      this.errorBox = error;
      this.root.addView(error, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      ViewInsets.setInsetsListener(this.errorBox, new PlayerCallbacks(this));
      this.setContentView(this.root);
      // The glasses controller is created after setContentView, with the root and HUD it works on
      // and the shared session logger.
      this.displayController = new PlayerGlasses(this, this.root, this.hudView, this.sessionCallback);
      this.updateSystemBars();

      // The id comes from the intent's project extra. A missing, empty or over-long id, or one
      // with any other character, leads to the missing-project error. Character.isLetterOrDigit
      // accepts Unicode letters and digits, not only ASCII. Because dots and separators are
      // rejected, an accepted id always names a direct child of the projects cache directory.
      String projectId = this.getIntent().getStringExtra("project");
      RecentProjectStore store = new RecentProjectStore(new File(this.getCacheDir(), "projects"));
      File dir = null;
      // project ids are short names of letters, digits and dashes only
      if (projectId != null && projectId.length() > 0 && projectId.length() <= 64) {
         boolean valid = true;
         for (int i = 0; i < projectId.length(); i++) {
            char c = projectId.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '-') {
               valid = false;
               break;
            }
         }

         if (valid) {
            dir = new File(store.dir, projectId);
         }
      }

      // A directory counts as a project only if it contains a project.json file.
      if (dir != null && new File(dir, "project.json").isFile()) {
         this.projectDir = dir;
         // Both fields get the stored scale, so persistScale doesn't rewrite a value that hasn't
         // changed.
         this.savedScalePercent = this.scalePercent = ViewerScaleReader.readViewerScale(dir);
         this.updateScaleLabel();
         Iterable entries;
         // The recent-project list is read while holding the store's shared lock.
         synchronized (RecentProjectStore.LOCK) {
            entries = store.load();
         }

         ProjectEntry found = null;
         for (Object item : entries) {
            if (((ProjectEntry) item).id.equals(projectId)) {
               found = (ProjectEntry) item;
               break;
            }
         }

         String projectName;
         // An id missing from the list, or an entry without a title, gives an empty title.
         if (found == null || (projectName = found.name) == null) {
            projectName = "";
         }

         this.projectTitle = projectName;
         Log.i("AREngine", "player: opening " + dir.getName() + " (" + this.projectTitle + ")");
         // If the permission is already granted, the engine starts now. Otherwise the launcher
         // asks for it, and the registered callback handles the answer.
         if (EmojiLoadCallback.checkPermission(this, "android.permission.CAMERA") == 0) {
            this.startEngine();
            return;
         }

         this.permissionLauncher.launch("android.permission.CAMERA");
         return;
      }

      String missing = this.getString(R.string.home_missing);
      showError(this, R.string.error_title, missing, null, false, false, 48);
   }

   /**
    * The teardown order matters. Pending main-thread work is dropped first, then the glasses
    * connection is reset. The replay is cancelled and its thread joined before the truth and
    * player handles are released. The player is uninstalled from the view's native handle before
    * it is destroyed, the Java session is detached from the view before it closes, and the native
    * session is unbound from the view before it is stopped and destroyed.
    */
   @Override
   public final void onDestroy() {
      this.mainHandler.removeCallbacksAndMessages(null);
      PlayerGlasses glasses = this.displayController;
      if (glasses != null) {
         // Setting stopped keeps openSession from registering the display listener again.
         glasses.closing = true;
         if (glasses.listening) {
            glasses.displayManager.unregisterDisplayListener(glasses.displayListener);
         }

         ConnectionMachine machine = glasses.controller;
         // Both states are read before the machine is reset to IDLE below, because the event sent
         // depends on them: an active connection sends a reset request, a pending offer sends
         // OfferCancelled, and otherwise no event is sent.
         boolean active = machine.isActive();
         boolean offered = machine.state == PlaybackStatus.OFFERED;
         ResetRequest reset;
         if (active) {
            DisplayProfile target = machine.settings;
            // Records whether the connection being dropped was to glasses.
            machine.lastWasGlasses = target != null && target.enabled;
            machine.phoneMotion = false;
            reset = new ResetRequest(false);
         } else {
            reset = null;
         }

         machine.sessionId = -1;
         machine.settings = null;
         machine.negotiating = false;
         machine.pendingOverride = null;
         machine.lastRequest = null;
         machine.state = PlaybackStatus.IDLE;
         glasses.handleEvents(reset != null ? CollectionsKt.listOf(reset) : offered ? CollectionsKt.listOf(DialogDismiss.INSTANCE) : CollectionsKt.emptyList());
         PromptDialog dialog = glasses.dialog;
         if (dialog != null) {
            dialog.dismiss();
         }

         glasses.dialog = null;
         // Every back-press callback the controller registered is cancelled.
         for (androidx.activity.Cancellable cancellable : (CopyOnWriteArrayList<androidx.activity.Cancellable>) glasses.backCallback.cancellables) {
            cancellable.cancel();
         }

         glasses.handler.removeCallbacks(glasses.frameTask);
      }

      this.displayController = null;
      long replayHandle = this.sessionHandle;
      if (replayHandle != 0L) {
         // Cancellation is requested before the main thread waits on the replay thread.
         SessionNative.nativeCancelReplay(replayHandle);
      }

      Thread thread = this.replayThread;
      if (thread != null) {
         try {
            // join blocks the main thread until the replay thread ends. An interrupt is rethrown
            // as is, without being declared.
            thread.join();
         } catch (InterruptedException e) {
            throw PlayerActivity.<RuntimeException>rethrow(e);
         }
      }

      this.replayThread = null;
      long truth = this.truthHandle;
      if (truth != 0L) {
         GlViewNative.nativeTruthClose(truth);
      }

      this.truthHandle = 0L;
      if (this.playerHandle != 0L) {
         long handle = this.playerHandle;
         // The player is detached from the GL view's native handle before the player itself is
         // destroyed.
         PlayerNative.nativeUninstall(handle, this.glView.getNativeHandle());
         PlayerNative.nativeDestroy(this.playerHandle);
         this.playerHandle = 0L;
      }

      ArSession current = this.session;
      if (current != null) {
         this.glView.setSession(null);
         current.close();
      }

      this.session = null;
      if (this.sessionHandle != 0L) {
         EngineView view = this.glView;
         // The view's bound session is cleared. The native view is updated under the view's read
         // lock, and only when its handle is non-zero.
         view.pendingSessionHandle = 0L;
         ReentrantReadWriteLock.ReadLock lock = view.nativeLock.readLock();
         lock.lock();
         try {
            if (view.nativeHandle != 0L) {
               GlViewNative.nativeSetSession(view.nativeHandle, 0L);
            }
         } finally {
            lock.unlock();
         }

         SessionNative.nativeStop(this.sessionHandle);
         SessionNative.nativeDestroy(this.sessionHandle);
         this.sessionHandle = 0L;
      }

      // The controller's pending hide, its change callback and its snapshot bitmap are released;
      // recycle frees the bitmap's pixel memory.
      HudInputController controller = this.inputController;
      if (controller != null) {
         controller.handler.removeCallbacks(controller.delayedTask);
         controller.hud.setOnChanged(null);
         Bitmap snapshot = controller.snapshot;
         if (snapshot != null) {
            snapshot.recycle();
         }

         controller.snapshot = null;
      }

      this.inputController = null;
      this.sceneMedia.release();
      this.hudView.clear();
      super.onDestroy();
   }

   /**
    * Applies only when a GlassesController exists. Events whose source includes every bit of
    * either mask are left to normal handling. Of the rest, only events from the two listed sources
    * are mapped: the mapper gets the action, position, time and the device's axis ranges. The
    * event counts as consumed even when no action results.
    */
   @Override
   public final boolean onGenericMotionEvent(MotionEvent event) {
      HudInputController controller = this.inputController;
      if (controller != null) {
         int source = event.getSource();
         if ((source & InputDevice.SOURCE_MOUSE) != InputDevice.SOURCE_MOUSE && (source & InputDevice.SOURCE_MOUSE_RELATIVE) != InputDevice.SOURCE_MOUSE_RELATIVE
               && (event.isFromSource(InputDevice.SOURCE_TOUCHPAD) || event.isFromSource(InputDevice.SOURCE_TOUCH_NAVIGATION))) {
            Pair ranges = HudInputController.motionRanges(event);
            Gesture action = controller.gestureDetector.detect(event.getActionMasked(), event.getX(), event.getY(), event.getEventTime(),
                  ((Number) ranges.getFirst()).floatValue(), ((Number) ranges.getSecond()).floatValue());
            if (action != null) {
               controller.dispatchInput(action);
            }

            return true;
         }
      }

      return super.onGenericMotionEvent(event);
   }

   /**
    * Keys pass through three stages. First, default handling while the scale panel is open with a
    * controller, so the seek bar gets them. Next, the controller. Last, when there is no
    * controller and touch is enabled, a first press mapped to a tap or to the menu. KEYCODE_BACK
    * is never passed to the controller.
    */
   @Override
   public final boolean onKeyDown(int keyCode, KeyEvent event) {
      if (this.inputController != null && this.scaleBox.getVisibility() == View.VISIBLE) {
         return super.onKeyDown(keyCode, event);
      }

      HudInputController controller = this.inputController;
      if (controller != null) {
         boolean handled;
         if (keyCode != KeyEvent.KEYCODE_BACK) {
            // While the controller's menu layout is shown, only a key that maps to MenuAction is
            // handled, and it closes that layout.
            if (controller.menuLayout != null) {
               if (Objects.equals(TouchpadGestureDetector.fromKeyCode(keyCode, false), MenuGesture.INSTANCE)) {
                  controller.removeLayout();
                  handled = true;
               } else {
                  handled = false;
               }
            } else if (event.getRepeatCount() <= 0 || controller.activeMenu != null) {
               boolean menuOpen = controller.activeMenu != null;
               Gesture action = TouchpadGestureDetector.fromKeyCode(keyCode, menuOpen);
               if (action != null) {
                  handled = controller.dispatchInput(action);
               } else {
                  handled = false;
               }
            } else {
               handled = false;
            }
         } else {
            handled = false;
         }

         if (handled) {
            return true;
         }
      }

      if (this.inputController == null && (Boolean) this.touchEnabledFlag.getValue() && event.getRepeatCount() == 0) {
         Gesture action = TouchpadGestureDetector.fromKeyCode(keyCode, false);
         if (Objects.equals(action, TapGesture.INSTANCE)) {
            // The tap lands at the centre of the engine view, for example (540, 1200) on a 1080 by
            // 2400 view.
            float x = this.glView.getWidth() / 2.0F;
            float y = this.glView.getHeight() / 2.0F;
            // Without a player, the press is still consumed but nothing is sent.
            if (this.playerHandle == 0L) {
               return true;
            }

            PlayerNative.nativeTap(this.playerHandle, x, y);
            return true;
         }

         if (Objects.equals(action, MenuGesture.INSTANCE)) {
            this.showMenu();
            return true;
         }
      }

      return super.onKeyDown(keyCode, event);
   }

   @Override
   public final void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
   }

   /**
    * The current hold status goes to applyHoldState before anything is paused. After that the
    * frame ticker is cancelled, the scale is saved, any recording stops, and the session, GL
    * rendering, media players, HUD and glasses side are paused.
    */
   @Override
   public final void onPause() {
      Handler handler = this.mainHandler;
      handler.removeCallbacks(this.uiRunnable);
      this.applyHoldState(this.holdState.status());
      this.resumed = false;
      handler.removeCallbacks(this.frameRunnable);
      this.persistScale();
      this.stopRecording();
      ArSession current = this.session;
      if (current != null) {
         current.stopSession();
      }

      this.glView.stopRendering();
      this.sceneMedia.pauseAll();
      this.hudView.pauseVideos();
      PlayerGlasses glasses = this.displayController;
      if (glasses != null) {
         glasses.started = false;
         NativeHandle headset = glasses.loop;
         if (headset != null) {
            // The headset handle is read under the read lock, and the pause is skipped when the
            // handle is zero.
            ReentrantReadWriteLock.ReadLock lock = headset.lock.readLock();
            lock.lock();
            try {
               long handle = headset.handle;
               if (handle != 0L) {
                  GlassesNative.pause(handle);
               }
            } finally {
               lock.unlock();
            }
         }

         SceneMedia glassesMedia = glasses.holder;
         if (glassesMedia != null) {
            glassesMedia.pauseAll();
         }
      }

      super.onPause();
   }

   /**
    * Retries a blocked start, then restarts the GL view if it isn't running. It then resumes the
    * session, the phone-side media players and HUD (only when no glasses connection is active) and the
    * glasses side, and finally posts the frame ticker.
    */
   @Override
   public final void onResume() {
      super.onResume();
      this.resumed = true;
      this.updateSystemBars();
      // This is the return path from settings: an error was shown, the permission is now granted,
      // no start is pending and a project is known.
      if (this.awaitingPermission && EmojiLoadCallback.checkPermission(this, "android.permission.CAMERA") == 0 && !this.startRequested && this.projectDir != null) {
         this.awaitingPermission = false;
         this.errorBox.setVisibility(View.GONE);
         this.startEngine();
      }

      EngineView view = this.glView;
      // The restart runs only while running is false, in this order: native view, render thread,
      // environment, frame pacing, then the running flag and the preferred display mode.
      if (!view.running) {
         view.ensureNativeView();
         view.startRenderThread();
         view.loadEnvironment();
         GlViewNative.nativeSetPacing(view.nativeHandle, view.debugFramePacing);
         view.running = true;
         view.applyPreferredDisplayMode();
         displaySetup: {
            // The display listener is registered only once. If there is no DisplayManager, the
            // labelled break skips both the registration and the first rotation update.
            if (!view.displayListenerRegistered) {
               DisplayManager manager = view.getContext().getSystemService(DisplayManager.class);
               if (manager == null) {
                  break displaySetup;
               }

               manager.registerDisplayListener(view.displayListener, new Handler(Looper.getMainLooper()));
               view.displayListenerRegistered = true;
            }

            Display display = view.getDisplay();
            if (display != null) {
               // The current display rotation is sent once now, converted to a surface rotation.
               view.onDisplayRotationChanged(k1.a_2.u(display.getRotation()));
            }
         }

         // Debug test-pattern path. It begins with a fixed fallback config (camera "none", 1920 by
         // 1080 at 60 fps, sensor orientation 90, back-facing, no intrinsics) and tries to replace
         // it with a real camera's config.
         if (view.debugTestPattern) {
            // The display size defaults to 1080 wide and 1920 high when no display mode can be
            // read.
            int displayWidth = 1080;
            CameraConfig config = new CameraConfig("none", 90, false, new FrameSize(1920, 1080), 60, null);
            try {
               CameraManager cameraManager = view.getContext().getSystemService(CameraManager.class);
               if (cameraManager != null) {
                  String[] cameraIds = cameraManager.getCameraIdList();
                  ArrayList cameras = new ArrayList<>();
                  for (String id : cameraIds) {
                     CameraStreamInfo info = null;
                     try {
                        CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                        info = CameraInfoReader.buildCameraInfo(id, characteristics);
                     } catch (Exception e) {
                        // cameras whose characteristics can't be read are skipped
                     }

                     if (info != null) {
                        cameras.add(info);
                     }
                  }

                  Display display = view.getDisplayOrDefault();
                  Display.Mode mode;
                  if (display != null) {
                     mode = display.getMode();
                  } else {
                     mode = null;
                  }

                  if (mode != null) {
                     displayWidth = mode.getPhysicalWidth();
                  }

                  int displayHeight;
                  if (mode != null) {
                     displayHeight = mode.getPhysicalHeight();
                  } else {
                     displayHeight = 1920;
                  }

                  ArrayList candidates = new ArrayList<>(CollectionUtils.collectionSize(cameras));
                  for (int i = 0; i < cameras.size(); i++) {
                     CameraStreamInfo info = (CameraStreamInfo) cameras.get(i);
                     // A camera is usable when its capabilities include 0 and at least one stream
                     // plan fits the display size.
                     candidates.add(new CameraCandidate(info.cameraId, info.facingBack, info.logical,
                           kotlin.collections.ArraysKt.contains(info.aePriorityModes, 0) && !CameraInfoReader.buildPlans(info.yuvSizes, displayWidth, displayHeight).isEmpty()));
                  }

                  // A null result from pickBestCandidate keeps the fallback config.
                  CameraCandidate best = CameraInfoReader.pickBestCandidate(candidates);
                  if (best != null) {
                     CameraStreamInfo chosen = null;
                     for (int i = 0; i < cameras.size(); i++) {
                        CameraStreamInfo info = (CameraStreamInfo) cameras.get(i);
                        if (Objects.equals(info.cameraId, best.cameraId)) {
                           chosen = info;
                           break;
                        }
                     }

                     // Any throw inside this try, including these two, is caught below and leaves
                     // the fallback config in place.
                     if (chosen == null) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                     }

                     ArrayList plans = CameraInfoReader.buildPlans(chosen.yuvSizes, displayWidth, displayHeight);
                     if (plans.isEmpty()) {
                        throw new NoSuchElementException("List is empty.");
                     }

                     // The first plan is used. corrected is true when the correction modes include
                     // 0, intrinsics are computed for the chosen size, and front is the inverse of
                     // facingBack.
                     StreamPlan plan = (StreamPlan) plans.get(0);
                     boolean corrected = kotlin.collections.ArraysKt.contains(chosen.distortionModes, 0);
                     FrameSize size = plan.display;
                     config = new CameraConfig(chosen.cameraId, chosen.maxAnalogSensitivity, !chosen.facingBack, size, plan.fps,
                           chosen.computeCropTransform(size.width, size.height, null, corrected));
                  }
               }
            } catch (Exception e) {
               Log.w("AREngine", "gl: camera characteristics unreadable for the test pattern (" + e + "); using " + config);
            }

            long handle = view.nativeHandle;
            if (handle != 0L) {
               StreamIntrinsics intrinsics = config.intrinsics;
               // Missing intrinsics are sent as four zeros.
               GlViewNative.nativeSetCamera(handle, config.sensorOrientation, config.mirrored, config.size.width, config.size.height,
                     intrinsics != null ? intrinsics.fx : 0.0, intrinsics != null ? intrinsics.fy : 0.0,
                     intrinsics != null ? intrinsics.cx : 0.0, intrinsics != null ? intrinsics.cy : 0.0);
            }

            view.displayIntrinsics = config.intrinsics;
            Log.i("AREngine", "gl: test pattern " + config.size + " at " + config.fps + " fps, sensor orientation " + config.sensorOrientation
                  + " (" + (config.mirrored ? "front" : "back") + " camera " + config.cameraId + ")");
            float fps = config.fps;
            Handler renderHandler = view.renderHandler;
            if (renderHandler != null) {
               // The render handler receives the frame rate. The pattern generator is marked
               // running before its first task is posted, and the view keeps a reference to it.
               renderHandler.post(new FrameRateTask(view, fps));
            }

            PatternGenerator generator = new PatternGenerator(view, config.size, config.fps);
            generator.running = true;
            generator.handler.post(new PatternTask(generator, 0));
            view.patternGenerator = generator;
         }

         Handler renderHandler = view.renderHandler;
         if (renderHandler != null) {
            renderHandler.post(new GlViewTask(view, 1));
         }
      }

      ArSession current = this.session;
      if (current != null) {
         current.start();
      }

      PlayerGlasses glasses = this.displayController;
      // The phone-side media players and HUD resume only when no glasses connection is active;
      // otherwise they stay paused from onPause.
      if (glasses == null || !glasses.controller.isActive()) {
         this.sceneMedia.resumeAll();
         this.hudView.playVideos();
      }

      PlayerGlasses glassesAfter = this.displayController;
      if (glassesAfter != null) {
         glassesAfter.started = true;
         SceneMedia glassesMedia = glassesAfter.holder;
         if (glassesMedia != null) {
            glassesMedia.resumeAll();
         }

         NativeHandle headset = glassesAfter.loop;
         if (headset != null) {
            headset.resume();
         }
      }

      // The frame ticker is posted last; onPause removes it.
      this.mainHandler.post(this.frameRunnable);
   }

   /**
    * Uses the same source filter as onGenericMotionEvent but without the list of allowed sources.
    * ACTION_DOWN resets the accumulated movement and yields a tap, ACTION_MOVE adds the movement,
    * and other actions do nothing. The event is consumed whenever a controller is present and the filter
    * passes.
    */
   @Override
   public final boolean onTrackballEvent(MotionEvent event) {
      HudInputController controller = this.inputController;
      if (controller != null) {
         int source = event.getSource();
         if ((source & InputDevice.SOURCE_MOUSE) != InputDevice.SOURCE_MOUSE && (source & InputDevice.SOURCE_MOUSE_RELATIVE) != InputDevice.SOURCE_MOUSE_RELATIVE) {
            TouchpadGestureDetector mapper = controller.gestureDetector;
            int actionMasked = event.getActionMasked();
            float x = event.getX();
            float y = event.getY();
            Gesture action;
            switch (actionMasked) {
               case MotionEvent.ACTION_DOWN:
                  mapper.accumX = 0.0F;
                  mapper.accumY = 0.0F;
                  action = TapGesture.INSTANCE;
                  break;
               case MotionEvent.ACTION_MOVE:
                  action = null;
                  mapper.accumX += x;
                  mapper.accumY += y;
                  // Worked example: three moves of (0.4, 0.1) give accumX 1.2 and accumY 0.3. absX
                  // reaches 1, so a step of (1, 0) is sent and both sums reset. On a tie, the x
                  // axis wins.
                  float absX = Math.abs(mapper.accumX);
                  float absY = Math.abs(mapper.accumY);
                  // one step per whole unit of accumulated movement, along the stronger axis
                  if (!(absX < 1.0F) || !(absY < 1.0F)) {
                     if (absX >= absY) {
                        action = new SwipeGesture(mapper.accumX > 0.0F ? 1 : -1, 0);
                     } else {
                        action = new SwipeGesture(0, mapper.accumY > 0.0F ? 1 : -1);
                     }

                     mapper.accumX = 0.0F;
                     mapper.accumY = 0.0F;
                  }
                  break;
               default:
                  action = null;
                  break;
            }

            if (action != null) {
               controller.dispatchInput(action);
            }

            return true;
         }
      }

      return super.onTrackballEvent(event);
   }

   @Override
   public final void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      if (hasFocus) {
         this.updateSystemBars();
      }
   }

   /**
    * Updates the label first, then sends the factor to the native player only if the player
    * exists.
    */
   public final void applySceneScale() {
      this.updateScaleLabel();
      if (this.playerHandle != 0L) {
         long handle = this.playerHandle;
         // Worked numbers for the factor: 0 gives 4^-1 = 0.25, 25 gives 0.5, 75 gives 2.0 and 100
         // gives 4.0. A position of 50 is sent as exactly 1.0 without going through pow.
         int percent = kotlin.ranges.RangesKt.coerceAtMost(this.scalePercent, 100);
         // 0..100 maps exponentially onto 1/4..4, with 50 as 1:1
         PlayerNative.nativeSetSceneScale(handle, percent != 50 ? Math.pow(4.0, percent * 2.0 / 100 - 1.0) : 1.0);
      }
   }

   /**
    * Converts with the display metrics and truncates toward zero, so fractions are dropped; for
    * example, a result of 2.75 becomes 2.
    */
   public final int dpToPx(float dp) {
      return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
   }

   /**
    * Picks the insets implementation by API level (35 and up, 30 and up, older) for the decor
    * view. It then clears the flags, sets the bar behaviour and turns off the light appearance for
    * both bars. It is called from onCreate, onResume and whenever the window regains focus, so the
    * setting is applied again each time.
    */
   public final void updateSystemBars() {
      Window window = this.getWindow();
      View decorView = this.getWindow().getDecorView();
      s_2 slot = new s_2(decorView);
      int sdk = Build.VERSION.SDK_INT;
      InsetsController insets;
      if (sdk >= 35) {
         insets = new R35Insets(window, slot);
      } else if (sdk >= 30) {
         insets = new R30Insets(window, slot);
      } else {
         insets = new LegacyInsets(window, slot);
      }

      insets.clearFlags();
      insets.setBehavior();
      insets.setLightStatusBars(false);
      insets.setLightNavigationBars(false);
   }

   /**
    * Maps the HoldStatus ordinal to native hold calls, and does nothing when no player exists. It
    * relies on HoldStatus's declaration order: 0 does nothing, 1 is the first hold update, 2 a
    * continued one, 3 the end at the last point, 4 a cancel. Any other ordinal throws.
    */
   public final void applyHoldState(HoldStatus status) {
      if (this.playerHandle != 0L) {
         switch (status.ordinal()) {
            case 0:
               break;
            case 1:
               // Only the first update sets holdStarted and runs changeListener before the native
               // call; continued updates only move the hold point.
               this.holdStarted = true;
               this.changeListener.invoke();
               PlayerNative.nativeHoldAt(this.playerHandle, this.holdState.x, this.holdState.y);
               break;
            case 2:
               PlayerNative.nativeHoldAt(this.playerHandle, this.holdState.x, this.holdState.y);
               break;
            case 3:
               PlayerNative.nativeHoldEnd(this.playerHandle, this.holdState.x, this.holdState.y);
               float releaseX = this.holdState.x;
               break;
            case 4:
               PlayerNative.nativeHoldCancel(this.playerHandle);
               break;
            default:
               throw new NoWhenBranchMatchedException();
         }
      }
   }

   /**
    * Builds one of two menu forms. With a GlassesController it builds a focusable button list
    * inside the controller's HUD; otherwise it shows a PopupMenu anchored to the menu button. Both
    * offer restart, scale, a diagnostics toggle labelled with the opposite of the current state,
    * and close, plus replace only when replaceAllowed is set.
    */
   public final void showMenu() {
      HudInputController controller = this.inputController;
      int diagnosticsOff = R.string.menu_diagnostics_off;
      if (controller != null) {
         MenuItem[] first = new MenuItem[1];
         first[0] = new MenuItem(R.string.lineup_title, new LineupCallback(controller, 1));
         // The list starts with the lineup entry, and the remaining entries are appended in
         // display order.
         ArrayList items = new ArrayList<>(new ArrayListAdapter(first, true));
         items.add(new MenuItem(R.string.menu_restart, new PlayerAction(this, 0)));
         if (this.replaceAllowed) {
            items.add(new MenuItem(R.string.menu_replace, new PlayerAction(this, 6)));
         }

         items.add(new MenuItem(R.string.menu_scale, new PlayerAction(this, 9)));
         int diagnosticsLabel = !this.diagnosticsEnabled ? R.string.menu_diagnostics_on : diagnosticsOff;
         items.add(new MenuItem(diagnosticsLabel, new PlayerAction(this, 10)));
         items.add(new MenuItem(R.string.close, new PlayerAction(this, 11)));
         // Any earlier controller layout is removed first, so only one menu is attached at a time.
         controller.removeLayout();
         Context context = controller.activity;
         LinearLayout layout = new LinearLayout(context);
         layout.setOrientation(LinearLayout.VERTICAL);
         GradientDrawable shape = new GradientDrawable();
         shape.setColor(context.getColor(R.color.arengine_pill));
         shape.setCornerRadius(controller.dpToPx(16.0F));
         layout.setBackground(shape);
         layout.setPadding(controller.dpToPx(8.0F), controller.dpToPx(8.0F), controller.dpToPx(8.0F), controller.dpToPx(8.0F));
         layout.setClickable(true);
         for (int i = 0; i < items.size(); i++) {
            MenuItem entry = (MenuItem) items.get(i);
            Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
            button.setText(entry.label);
            button.setAllCaps(false);
            button.setTextColor(context.getColor(R.color.arengine_gold_text));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
            button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            button.setMinHeight(controller.dpToPx(44.0F));
            button.setMinimumHeight(controller.dpToPx(44.0F));
            button.setFocusable(true);
            // Buttons take focus in touch mode only when the controller reports no touchscreen,
            // and a gold outline marks the focused one. The empty state set is the fallback for
            // every other state, so it has to be added after the focused state, since the first
            // matching state wins.
            button.setFocusableInTouchMode(controller.noTouchscreen);
            StateListDrawable sel = new StateListDrawable();
            GradientDrawable focused = new GradientDrawable();
            focused.setColor(Color.TRANSPARENT);
            focused.setStroke(controller.dpToPx(2.0F), context.getColor(R.color.arengine_gold));
            focused.setCornerRadius(controller.dpToPx(10.0F));
            sel.addState(new int[]{android.R.attr.state_focused}, focused);
            GradientDrawable normal = new GradientDrawable();
            normal.setColor(Color.TRANSPARENT);
            sel.addState(new int[0], normal);
            button.setBackground(sel);
            button.setOnClickListener(new ClickRouter(controller, entry, 0));
            layout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
         }

         controller.controls.addView(layout, new FrameLayout.LayoutParams(controller.dpToPx(280.0F), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
         controller.menuLayout = layout;
         controller.visibilityUpdater.setEnabled(true);
         View firstChild = layout.getChildAt(0);
         if (firstChild != null) {
            // Focus goes to the first entry, so key and gesture navigation starts there.
            firstChild.requestFocus();
         }

         return;
      }

      // Item ids 1 to 7 are what PlayerMenuListener receives, while the order values 0 to 6 fix
      // the on-screen order whatever order the items are added in.
      PopupMenu popupMenu = new PopupMenu(this, this.menuButton);
      popupMenu.getMenu().add(0, 1, 0, R.string.menu_restart);
      if (this.replaceAllowed) {
         popupMenu.getMenu().add(0, 2, 1, R.string.menu_replace);
      }

      popupMenu.getMenu().add(0, 6, 2, R.string.menu_scale);
      // Record is offered only with a live session and no recording running.
      if (this.session != null && this.recordStartTime == 0L) {
         popupMenu.getMenu().add(0, 3, 3, R.string.menu_record);
      }

      popupMenu.getMenu().add(0, 4, 4, !this.diagnosticsEnabled ? R.string.menu_diagnostics_on : diagnosticsOff);
      PlayerGlasses glasses = this.displayController;
      if (glasses != null) {
         ConnectionMachine machine = glasses.controller;
         // The glasses entry appears when the connection is idle but a display id is still known;
         // its label depends on whether that target is glasses.
         if (machine.state == PlaybackStatus.IDLE && machine.sessionId != -1) {
            DisplayProfile target = machine.settings;
            popupMenu.getMenu().add(0, 7, 5, target != null && target.enabled ? R.string.glasses_show : R.string.glasses_show_screen);
         }
      }

      popupMenu.getMenu().add(0, 5, 6, R.string.close);
      popupMenu.setOnMenuItemClickListener(new PlayerMenuListener(this, 0));
      popupMenu.show();
   }

   /**
    * Returns a new drawable on each call, so the views that use it don't share one drawable's
    * state.
    */
   public final GradientDrawable pillBackground() {
      GradientDrawable shape = new GradientDrawable();
      shape.setColor(this.getColor(R.color.arengine_pill));
      shape.setCornerRadius(this.dpToPx(18.0F));
      return shape;
   }

   // passes a checked throwable on without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast throws the original throwable unchanged. Callers write throw in front
      // of the call so that the branch visibly ends there.
      throw (T) thrown;
   }
}
