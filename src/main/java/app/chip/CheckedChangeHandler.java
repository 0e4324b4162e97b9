/*
 * Routes a compound button's checked-state change to one of three owners, chosen by kind. A chip
 * passes the change on. The device report activity stores the clear-lenses flag and reloads its
 * report. The glasses touchpad view asks its connection machine to switch side-by-side mode while
 * it is streaming. The handler holds no state beyond the owner and kind given to its constructor,
 * so one class serves all three switches.
 */
package app.chip;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import app.glasses.ConnectionMachine;
import app.glasses.GlassesTouchpadView;
import app.glasses.MenuTarget;
import app.glasses.PlayerGlasses;

import kotlin.collections.EmptyList;

import com.google.android.material.chip.Chip;
import com.qode.arengine.xr.R;

import devicereport.ReportLoader;
import devicereport.ReportFunctionRef;
import devicereport.ReportViewModel;

import java.util.List;

import app.control.ControllerHolder;

import works.ar.arengine.app.report.DeviceReportActivity;
import kotlin.jvm.internal.Intrinsics;

public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    /**
     * Picks both the branch and the type that target is cast to: 0 for Chip, 1 for
     * DeviceReportActivity, and any other value for GlassesTouchpadView. A target of the wrong
     * type throws ClassCastException on the first change.
     */
    public final int kind;
    public final KeyEvent.Callback target;

    public CheckedChangeHandler(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        List events;
        // Shared empty event list, handed to handleEvents when the controller is not streaming.
        EmptyList emptyList = EmptyList.INSTANCE;
        switch (this.kind) {
            case 0:
                Chip chip = (Chip) this.target;
                // The change is forwarded to the chip's n only when n is set; with no n set, the
                // change is dropped.
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = chip.n;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(compoundButton, isChecked);
                    return;
                }
                return;
            case 1:
                DeviceReportActivity deviceReportActivity = (DeviceReportActivity) this.target;
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                // A change that matches the stored clearLenses flag (default false) does nothing,
                // so the report reloads only when the flag really flips.
                if (isChecked != deviceReportActivity.getApplicationContext().getSharedPreferences("arengine_glasses", Context.MODE_PRIVATE).getBoolean("clearLenses", false)) {
                    SharedPreferences sharedPreferences = deviceReportActivity.getApplicationContext().getSharedPreferences("arengine_glasses", Context.MODE_PRIVATE);
                    Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putBoolean("clearLenses", isChecked);
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background.
                    edit.apply();
                    // The report is hidden while the checking view shows.
                    deviceReportActivity.findViewById(R.id.report_content).setVisibility(View.GONE);
                    deviceReportActivity.findViewById(R.id.report_checking).setVisibility(View.VISIBLE);
                    ReportViewModel deviceReportViewModel = deviceReportActivity.model;
                    // Throws when the activity's model has not been assigned yet.
                    if (deviceReportViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("model");
                        throw null;
                    }
                    ReportLoader reportLoader = deviceReportViewModel.reportLoader;
                    if (reportLoader != null) {
                        // Detaches the old loader's listener so its result no longer reaches this
                        // activity. The field is cleared before a loader is fetched and started
                        // with "show".
                        reportLoader.listener = null;
                    }
                    deviceReportViewModel.reportLoader = null;
                    // The new loader's callback is a reference to the activity's show method,
                    // which takes the loaded report model.
                    deviceReportViewModel.getReportLoader(deviceReportActivity).start(new ReportFunctionRef(1, deviceReportActivity, DeviceReportActivity.class, "show", "show(Lworks/ar/arengine/app/report/DeviceReportModel$Loaded;)V", 1));
                    return;
                }
                return;
            default:
                GlassesTouchpadView glassesTouchpadView = (GlassesTouchpadView) this.target;
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                // Changes arriving while updatingSwitch is set are ignored entirely.
                if (glassesTouchpadView.updatingSwitch) {
                    return;
                }
                // The listener is cast to ControllerHolder to reach its glasses. A null listener
                // means the change is dropped.
                MenuTarget menuTarget = glassesTouchpadView.listener;
                if (menuTarget != null) {
                    PlayerGlasses playerGlasses = ((ControllerHolder) menuTarget).glasses;
                    ConnectionMachine connectionMachine = playerGlasses.controller;
                    // Nothing happens when the switch already matches sideBySideRequested.
                    if (isChecked != connectionMachine.sideBySideRequested()) {
                        // When not streaming, nothing is sent, but handleEvents still runs with
                        // the empty list.
                        if (!connectionMachine.isStreaming()) {
                            events = emptyList;
                        } else {
                            // Because isChecked already differs from sideBySideRequested(), this
                            // stores isChecked itself. For example, if requested is false and the
                            // switch turns on, pendingOverride becomes true.
                            connectionMachine.pendingOverride = !connectionMachine.sideBySideRequested();
                            events = connectionMachine.emitConfigIfChanged();
                        }
                        playerGlasses.handleEvents(events);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
