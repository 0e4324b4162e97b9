/*
 * Builds a fixed 1280x720 overlay that holds a full-size SceneView, a notice label at top left, a
 * close button at top right and a hidden message label at the bottom. It checks the project id
 * from the intent against a cached project folder, derives a scale from the stored viewer scale,
 * and posts an EnvironmentLoader task. Every delayed task goes through one main-looper handler,
 * and the exiting flag makes the close and exit paths run only once. requestClose, exitActivity,
 * onStop and onDestroy share that flag and that handler, and they cancel all pending tasks before
 * tearing things down.
 */
package works.ar.arengine.app.xr;

import app.tick.PlayerTicker;

import app.bridge.ActionClickListener;
import app.bridge.TaskRunner;

import androidx.activity.a0_2;
import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;
import androidx.fragment.app.OnBackPressedCallback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;


import app.player.SceneMedia;
import app.player.SceneView;
import app.player.ViewerScaleReader;

import app.xr.bridge.EnvironmentLoader;
import app.xr.bridge.NativeHandle;
import app.xr.bridge.PanelRenderTask;

import com.qode.arengine.xr.R;

import java.io.File;

import ui.EmojiLoadCallback;
import ui.ViewUtils;

import works.ar.arengine.app.HomeActivity;
import kotlin.LazyKt;
import kotlin.Lazy;

/**
 * The XR player.
 */
public final class XrPlayerActivity extends ComponentActivity {

  /**
   * Every task this class posts goes through this handler, so removeCallbacksAndMessages(null)
   * cancels all of them at once.
   */
  public final Handler handler = new Handler(Looper.getMainLooper());
  public final int[] jointStates = new int[14];
  public SceneView hud;
  public FrameLayout panel;
  /**
   * Set to true by exitActivity or onStop and never set back to false here. While it is true,
   * requestClose, exitActivity and scheduleHudUpdate do nothing.
   */
  public boolean exiting;
  @Nullable public TextView hudMessage;

  @Nullable public SceneMedia renderer;
  public boolean closeRequested;
  @Nullable public TextView closeButton;
  /**
   * While this is true, scheduleHudUpdate posts nothing, so that method queues at most one
   * hudUpdateTask at a time.
   */
  public boolean hudUpdatePosted;
  /**
   * Measured on the SystemClock.uptimeMillis clock, because scheduleHudUpdate subtracts it from
   * that clock.
   */
  public long lastHudUpdate;
  @Nullable public NativeHandle session;
  public int viewHeight;
  public int viewWidth;
  @Nullable public Bitmap hudBitmap;
  public int pendingSceneIndex = -1;
  public int lastTap;
  public int hudRevision = -1;
  public int hintRes;
  public final Lazy backCallback = LazyKt.lazy(new a0_2(4));
  public final PanelRenderTask hudUpdateTask = new PanelRenderTask(this, 0);
  public final PlayerTicker ticker = new PlayerTicker(this, 9);

  public XrPlayerActivity() {
    super();
  }


  /**
   * If no session exists yet, this leaves for the home screen at once. Otherwise it asks the
   * session to close and posts a follow-up task 3000 ms later. closeRequested is set on both
   * paths.
   */
  public final void requestClose() {
    if (exiting) {
      return;
    }
    closeRequested = true;
    NativeHandle handle = session;
    if (handle == null) {
      exitActivity(true);
      return;
    }
    handle.close();
    handler.postDelayed(new PanelRenderTask(this, 1), 3000L);
  }

  /**
   * Cancels every pending handler task before finishing, so nothing posted earlier runs
   * afterwards. With goHome set, CLEAR_TOP together with SINGLE_TOP brings an existing
   * HomeActivity to the front instead of stacking a new one.
   */
  public final void exitActivity(boolean goHome) {
    if (exiting) {
      return;
    }
    exiting = true;
    handler.removeCallbacksAndMessages(null);
    if (goHome) {
      startActivity(new Intent(this, HomeActivity.class).addFlags(
          Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
    finish();
  }

  public final void scheduleHudUpdate() {
    // Returns early if an update is already queued or the activity is exiting.
    if (hudUpdatePosted || exiting) {
      return;
    }
    hudUpdatePosted = true;
    long due = lastHudUpdate + 100L;
    long delay = due - SystemClock.uptimeMillis();
    // The delay aims at lastHudUpdate + 100 ms, but is never under 32 ms. Started 40 ms ago gives 60
    // ms. Started 200 ms ago gives -100, so 32 ms is used.
    handler.postDelayed(hudUpdateTask, Math.max(32L, delay));
  }

  @Override
  public final void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FrameLayout layout = new FrameLayout(this);
    layout.setBackgroundColor(Color.TRANSPARENT);
    panel = layout;
    SceneView view = new SceneView(this);
    hud = view;
    panel.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    TextView textView = new TextView(this);
    textView.setText(R.string.report_experimental);
    textView.setTextColor(Color.WHITE);
    // Sizes here are raw pixels, not density-scaled units, because the panel has a fixed pixel
    // size.
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24f);
    GradientDrawable drawable = new GradientDrawable();
    drawable.setColor(-1342177280);
    drawable.setCornerRadius(32f);
    textView.setBackground(drawable);
    textView.setPadding(16, 8, 16, 8);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.TOP);
    params.setMargins(16, 16, 16, 16);
    panel.addView(textView, params);
    TextView textView2 = new TextView(this);
    textView2.setText(R.string.close);
    textView2.setTextColor(Color.WHITE);
    textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34f);
    GradientDrawable drawable2 = new GradientDrawable();
    drawable2.setColor(-1342177280);
    drawable2.setCornerRadius(32f);
    textView2.setBackground(drawable2);
    textView2.setPadding(32, 16, 32, 16);
    textView2.setOnClickListener(new ActionClickListener(this, 3));
    this.closeButton = textView2;
    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
    params2.setMargins(16, 16, 16, 16);
    panel.addView(textView2, params2);
    TextView textView3 = new TextView(this);
    textView3.setTextColor(Color.WHITE);
    textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34f);
    textView3.setGravity(Gravity.CENTER);
    GradientDrawable drawable3 = new GradientDrawable();
    drawable3.setColor(-1342177280);
    drawable3.setCornerRadius(32f);
    textView3.setBackground(drawable3);
    textView3.setPadding(32, 16, 32, 16);
    textView3.setVisibility(View.GONE);
    this.hudMessage = textView3;
    FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    params3.setMargins(16, 16, 16, 48);
    panel.addView(textView3, params3);
    FrameLayout root2 = new FrameLayout(this);
    // The panel is always 1280x720 pixels, whatever the screen size.
    root2.addView(panel, new FrameLayout.LayoutParams(1280, 720));
    setContentView(root2);
    hud.setOnChanged(new TaskRunner(this, 5));
    // The callback is tied to this activity's lifecycle, so the dispatcher drops it when the
    // activity is destroyed.
    getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(this));
    String projectId = getIntent().getStringExtra("works.ar.arengine.app.xr.PROJECT");
    File cache = new File(getCacheDir(), "projects");
    // A project id is 1 to 64 letters, digits or '-'.
    boolean isValid;
    // Character.isLetterOrDigit also accepts non-ASCII letters and digits. "ab-12" passes, while
    // "../x" fails at '.', so the id cannot point outside the projects folder.
    if (projectId != null && projectId.length() > 0 && projectId.length() <= 64) {
      isValid = true;
      int i = 0;
      while (i < projectId.length()) {
        char c = projectId.charAt(i);
        if (!Character.isLetterOrDigit(c) && c != '-') {
          isValid = false;
          break;
        }
        i++;
      }
    } else {
      isValid = false;
    }
    File projectDir = isValid ? new File(cache, projectId) : null;
    // An invalid id or a missing project.json ends the activity before any renderer or loader
    // exists.
    if (projectDir == null || !new File(projectDir, "project.json").isFile()) {
      Toast.makeText(this, R.string.home_missing, Toast.LENGTH_LONG).show();
      finish();
      return;
    }
    double scale = 1.0;
    // The resulting scale is 4^(2p/100 - 1) for percent p. For example, p=0 gives 0.25, p=75 gives
    // 2 and p=100 gives 4, while the skipped p=50 case would also give 1.
    int storedScale = ViewerScaleReader.readViewerScale(projectDir);
    int sizePercent = ViewUtils.clampToMax(storedScale, 100);
    if (sizePercent != 50) {
      double exponent = (double) sizePercent * 2 / 100 - 1;
      scale = Math.pow(4, exponent);
    }
    // The renderer is stored before the loader is posted, so onDestroy can release it even if
    // loading has not finished.
    SceneMedia targetRenderer = new SceneMedia();
    renderer = targetRenderer;
    EnvironmentLoader loader = new EnvironmentLoader(this, projectDir, targetRenderer, scale);
    EmojiLoadCallback.postTask("AREngineXrOpen", loader, 23);
  }

  @Override
  public final void onDestroy() {
    // Pending tasks are cancelled first, so none of them touches the session, renderer or bitmap
    // after these are released and set to null.
    handler.removeCallbacksAndMessages(null);
    NativeHandle v = session;
    if (v != null) {
      v.destroy();
    }
    session = null;
    SceneMedia gl = renderer;
    if (gl != null) {
      gl.release();
    }
    renderer = null;
    hud.setOnChanged(null);
    hud.clear();
    Bitmap b = hudBitmap;
    if (b != null) {
      b.recycle();
    }
    hudBitmap = null;
    super.onDestroy();
  }

  @Override
  public final void onStop() {
    // This covers a finish that did not go through exitActivity: it marks the activity as exiting,
    // cancels tasks and closes the session. Destroying the session is left to onDestroy.
    if (isFinishing() && !exiting) {
      exiting = true;
      handler.removeCallbacksAndMessages(null);
      NativeHandle s = session;
      if (s != null) {
        s.close();
      }
      super.onStop();
      return;
    }
    super.onStop();
  }
}
