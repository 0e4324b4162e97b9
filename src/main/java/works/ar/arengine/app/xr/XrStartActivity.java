/*
 * Stores the project id from the intent, using an empty string when it is absent, and attaches the
 * report and close buttons. It then takes one of four paths: show the not-a-headset notice, do
 * nothing on recreation, request hand tracking, or open the player. onSaveInstanceState records
 * whether the notice body is visible, and onCreate reads that record back.
 */
package works.ar.arengine.app.xr;

import app.bridge.EventLogSink;

import androidx.activity.ComponentActivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ActivityResultContract;

import result.ResultLauncher;

import com.qode.arengine.xr.R;

import app.xr.bridge.StartClickListener;

import ui.EmojiLoadCallback;

/**
 * XR start screen. It asks for hand tracking where the device supports OpenXR and then opens the
 * player, or shows the not-a-headset notice with report and close buttons.
 */
public final class XrStartActivity extends ComponentActivity {

  /**
   * Registered in a field initializer, which runs before the activity starts, as
   * registerForActivityResult requires.
   */
  @NonNull public final ResultLauncher handTrackingPermission = registerForActivityResult(
      new EventLogSink(this, 2),
      new ActivityResultContract(3));
  @NonNull public String projectId = "";

  @Override
  public final void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_xr_start);
    String extra = getIntent().getStringExtra("works.ar.arengine.app.xr.PROJECT");
    if (extra == null) {
      extra = "";
    }
    this.projectId = extra;

    findViewById(R.id.xr_start_report).setOnClickListener(new StartClickListener(this, 0));
    findViewById(R.id.xr_start_close).setOnClickListener(new StartClickListener(this, 1));

    // The notice is shown either when the intent asks for it or when the saved state says it was
    // already visible, so it survives recreation.
    if (getIntent().getBooleanExtra("works.ar.arengine.app.xr.NOT_A_HEADSET", false)
        || (savedInstanceState != null && savedInstanceState.getBoolean("notAHeadsetShown"))) {
      ((TextView) findViewById(R.id.xr_start_title)).setText(R.string.xr_not_headset_title);
      findViewById(R.id.xr_start_body).setVisibility(View.VISIBLE);
      findViewById(R.id.xr_start_report).setVisibility(View.VISIBLE);
      findViewById(R.id.xr_start_close).setVisibility(View.VISIBLE);
      return;
    }
    // On recreation without the notice, nothing is started again, so the permission request or
    // player launch does not repeat.
    if (savedInstanceState != null) {
      return;
    }
    // The permission is requested only when the OpenXR feature is present and the permission is
    // not yet granted. In every other case the player opens directly.
    if (getPackageManager().hasSystemFeature("android.software.xr.api.openxr")
        && EmojiLoadCallback.checkPermission(this, "android.permission.HAND_TRACKING")
            != PackageManager.PERMISSION_GRANTED) {
      handTrackingPermission.launch("android.permission.HAND_TRACKING");
      return;
    }
    openPlayer();
  }

  @Override
  public final void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    View body = findViewById(R.id.xr_start_body);
    outState.putBoolean("notAHeadsetShown", body.getVisibility() == View.VISIBLE);
  }

  /**
   * Does nothing once the activity is finishing or destroyed, so repeated calls do not start a
   * second player. An empty projectId is still sent, and XrPlayerActivity then rejects it with a
   * toast.
   */
  public final void openPlayer() {
    if (isFinishing() || isDestroyed()) {
      return;
    }
    startActivity(new Intent(this, XrPlayerActivity.class).putExtra("works.ar.arengine.app.xr.PROJECT", projectId));
    finish();
  }
}
