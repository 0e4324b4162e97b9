package screen;

import android.content.Intent;
import android.view.View;

import works.ar.arengine.app.AboutActivity;
import works.ar.arengine.app.MainActivity;
import works.ar.arengine.app.report.DeviceReportActivity;

/** About's links: 0 back, 1 the self-test, any other the device report. */
public final class AboutClickListener implements View.OnClickListener {
    public final AboutActivity host;
    public final int kind;

    public AboutClickListener(AboutActivity host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                host.finish();
                return;
            case 1:
                host.startActivity(new Intent(host, MainActivity.class));
                return;
            default:
                host.startActivity(new Intent(host, DeviceReportActivity.class));
        }
    }
}
