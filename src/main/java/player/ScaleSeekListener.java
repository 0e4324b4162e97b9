/*
 * Copies each progress value into the activity's scalePercent and reapplies the scene scale at
 * once, for user drags and changes made in code alike; touch start and stop do nothing.
 */
package player;

import android.widget.SeekBar;

import works.ar.arengine.app.player.PlayerActivity;

public final class ScaleSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final PlayerActivity activity;

    public ScaleSeekListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        this.activity.scalePercent = progress;
        this.activity.applySceneScale();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
    }
}
