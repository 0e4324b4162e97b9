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
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import state.StyleHolder;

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

/**
 * The XR player.
 */
public final class XrPlayerActivity extends ComponentActivity {

  public final Handler handler = new Handler(Looper.getMainLooper());
  public final int[] jointStates = new int[14];
  public SceneView hud;
  public FrameLayout panel;
  public boolean exiting;
  @Nullable public TextView hudMessage;

  @Nullable public SceneMedia renderer;
  public boolean closeRequested;
  @Nullable public TextView closeButton;
  public boolean finishScheduled;
  public long startTime;
  @Nullable public NativeHandle session;
  public int viewHeight;
  public int viewWidth;
  @Nullable public Bitmap hudBitmap;
  public int pendingSceneIndex = -1;
  public int lastTap;
  public int hudRevision = -1;
  public int hintRes;
  public final StyleHolder backCallback = new StyleHolder(new a0_2(4));
  public final PanelRenderTask hudUpdateTask = new PanelRenderTask(this, 0);
  public final PlayerTicker ticker = new PlayerTicker(this, 9);

  public XrPlayerActivity() {
    super();
  }


  public final void requestClose() {
    // Once exit has started, further close taps do nothing.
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
    // The session is suspended first. The delayed task runs 3 seconds later unless exitActivity
    // clears it sooner.
    handler.postDelayed(new PanelRenderTask(this, 1), 3000L);
  }

  public final void exitActivity(boolean style) {
    if (exiting) {
      return;
    }
    exiting = true;
    // Drops the pending close task and HUD update so neither runs after finish.
    handler.removeCallbacksAndMessages(null);
    if (style) {
      // CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity in the task to the front instead
      // of stacking a new copy.
      startActivity(new Intent(this, HomeActivity.class).addFlags(
          Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
    finish();
  }

  public final void scheduleHudUpdate() {
    if (finishScheduled || exiting) {
      return;
    }
    // While this flag is set, further calls post nothing.
    finishScheduled = true;
    long hash = startTime + 100L;
    long max = hash - SystemClock.uptimeMillis();
    // The delay aims at startTime + 100 ms, but is never under 32 ms. Started 40 ms ago gives 60
    // ms. Started 200 ms ago gives -100, so 32 ms is used.
    handler.postDelayed(hudUpdateTask, Math.max(32L, max));
  }

  @Override
  public final void onCreate(@Nullable Bundle configuration) {
    super.onCreate(configuration);
    FrameLayout layout = new FrameLayout(this);
    layout.setBackgroundColor(Color.TRANSPARENT);
    panel = layout;
    SceneView view = new SceneView(this);
    hud = view;
    FrameLayout layout2 = panel;
    layout2.addView(view, new FrameLayout.LayoutParams(-1, -1));
    TextView textView = new TextView(this);
    textView.setText(R.string.report_experimental);
    textView.setTextColor(-1);
    textView.setTextSize(0, 24f);
    GradientDrawable drawable = new GradientDrawable();
    // 0xB0000000 is black with alpha 176 of 255, so the background is translucent. The other two
    // labels use the same colour.
    drawable.setColor(-1342177280);
    drawable.setCornerRadius(32f);
    textView.setBackground(drawable);
    textView.setPadding(16, 8, 16, 8);
    FrameLayout layout3 = panel;
    // 8388659 is Gravity.START | TOP, and text size unit 0 is pixels.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, 8388659);
    params.setMargins(16, 16, 16, 16);
    layout3.addView(textView, params);
    TextView textView2 = new TextView(this);
    textView2.setText(R.string.close);
    textView2.setTextColor(-1);
    textView2.setTextSize(0, 34f);
    GradientDrawable drawable2 = new GradientDrawable();
    drawable2.setColor(-1342177280);
    drawable2.setCornerRadius(32f);
    textView2.setBackground(drawable2);
    textView2.setPadding(32, 16, 32, 16);
    textView2.setOnClickListener(new ActionClickListener(this, 3));
    this.closeButton = textView2;
    FrameLayout layout4 = panel;
    // 8388661 is Gravity.END | TOP.
    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(-2, -2, 8388661);
    params2.setMargins(16, 16, 16, 16);
    layout4.addView(textView2, params2);
    TextView textView3 = new TextView(this);
    textView3.setTextColor(-1);
    textView3.setTextSize(0, 34f);
    textView3.setGravity(17);
    GradientDrawable drawable3 = new GradientDrawable();
    drawable3.setColor(-1342177280);
    drawable3.setCornerRadius(32f);
    textView3.setBackground(drawable3);
    textView3.setPadding(32, 16, 32, 16);
    textView3.setVisibility(8);
    this.hudMessage = textView3;
    FrameLayout layout5 = panel;
    // 81 is Gravity.BOTTOM | CENTER_HORIZONTAL. Visibility 8 above is GONE.
    FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(-2, -2, 81);
    params3.setMargins(16, 16, 16, 48);
    layout5.addView(textView3, params3);
    FrameLayout root2 = new FrameLayout(this);
    FrameLayout layout6 = panel;
    // The overlay is a fixed 1280x720 px area, whatever the window size.
    root2.addView(layout6, new FrameLayout.LayoutParams(1280, 720));
    setContentView(root2);
    SceneView view2 = hud;
    view2.setOnChanged(new TaskRunner(this, 5));
    getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(this));
    String stringExtra = getIntent().getStringExtra("works.ar.arengine.app.xr.PROJECT");
    File cache = new File(getCacheDir(), "projects");
    File idx = new File(cache, "recent.json");
    // A project id is 1 to 64 letters, digits or '-'.
    boolean isValid;
    // '/' and '.' fail this check, so the id can only name a direct child of cache/projects.
    // isLetterOrDigit also accepts non-ASCII letters.
    if (stringExtra != null && stringExtra.length() > 0 && stringExtra.length() <= 64) {
      isValid = true;
      int i4 = 0;
      while (i4 < stringExtra.length()) {
        char c = stringExtra.charAt(i4);
        if (!Character.isLetterOrDigit(c) && c != '-') {
          isValid = false;
          break;
        }
        i4++;
      }
    } else {
      isValid = false;
    }
    File idOrNull = isValid ? new File(cache, stringExtra) : null;
    // An empty, invalid or unknown id ends the activity before any session or renderer exists.
    if (idOrNull == null || !new File(idOrNull, "project.json").isFile()) {
      Toast.makeText(this, R.string.home_missing, Toast.LENGTH_LONG).show();
      finish();
      return;
    }
    double pow = 1.0;
    int siz = ViewerScaleReader.readViewerScale(idOrNull);
    int i5 = ViewUtils.clampToMax(siz, 100);
    if (i5 != 50) {
      // scale = 4^(2p/100 - 1). So 0 gives 0.25, 50 gives 1.0, 75 gives 2.0 and 100 gives 4.0.
      double pct = (double) i5 * 2 / 100 - 1;
      pow = Math.pow(4, pct); // sizePercentToScale
    }
    SceneMedia targetRenderer = new SceneMedia();
    renderer = targetRenderer;
    EnvironmentLoader loader = new EnvironmentLoader(this, idOrNull, targetRenderer, pow);
    EmojiLoadCallback.postTask("AREngineXrOpen", loader, 23);
  }

  @Override
  public final void onDestroy() {
    // Pending tasks are removed before the session is destroyed, so none can run against it
    // afterwards.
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
    SceneView v2 = hud;
    // The change listener is removed before the views are cleared.
    v2.setOnChanged(null);
    SceneView v3 = hud;
    v3.clear();
    Bitmap b = hudBitmap;
    if (b != null) {
      b.recycle();
    }
    hudBitmap = null;
    super.onDestroy();
  }

  @Override
  public final void onStop() {
    // Finishing without going through exitActivity: this marks the exit so later close, exit and
    // HUD calls do nothing, and suspends the session. Destroying the session is left to onDestroy.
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
