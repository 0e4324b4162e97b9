/*
 * Click handler for XrStartActivity whose action is fixed at construction. Action 0 opens
 * DeviceReportActivity over the start screen, and any other value finishes the start activity.
 */
package app.xr.bridge;

import android.content.Intent;
import android.view.View;

import works.ar.arengine.app.report.DeviceReportActivity;
import works.ar.arengine.app.xr.XrStartActivity;

public final class StartClickListener implements View.OnClickListener {
    public final int action;
    public final XrStartActivity activity;

    public StartClickListener(XrStartActivity startActivity, int action) {
        this.action = action;
        activity = startActivity;
    }

    @Override
    public final void onClick(View view) {
        XrStartActivity activity = this.activity;
        switch (this.action) {
            case 0:
                activity.startActivity(new Intent(
                    activity, DeviceReportActivity.class
                ));
                break;
            // Every nonzero action lands here and closes the screen.
            default:
                activity.finish();
                break;
        }
    }
}
