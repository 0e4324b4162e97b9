/*
 * Zero-argument tasks chosen by kind: reading the import cancel flag, creating and registering a
 * backend through a factory, building a device report snapshot, running another task, running a
 * report loader's worker and posting its result, and refreshing the XR player's HUD. Kind 2
 * gathers probe data, whether a USB device is present, and any saved lens calibration for the
 * device model. A runtime failure while probing or scanning USB is logged and replaced with an
 * empty value, so the snapshot is still built.
 */
package app.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.LinkedHashMap;

import app.ar.session.DeviceInfo;
import app.ar.session.DeviceRequest;
import device.Backend;
import device.BackendInit;
import device.BackendRegistry;
import device.BackendStatus;
import device.LensCalibration;
import device.NoBackend;
import devicereport.ReportLoader;
import devicereport.ReportViewModel;
import glasses.usb.DeviceFinder;
import works.ar.arengine.ArEngine;
import works.ar.arengine.app.importer.ImportActivity;
import works.ar.arengine.app.xr.XrPlayerActivity;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

public final class TaskRunner implements Function0 {
    public final int kind_;
    public final Object arg_;
    public TaskRunner(Object receiver, int kind) { kind_ = kind; arg_ = receiver; }
    /**
     * The view model argument is not stored; this constructor keeps only the context, for kind 2.
     */
    public TaskRunner(ReportViewModel receiver, Context context) { kind_ = 2; arg_ = context; }
    @Override public final Object invoke() {
        switch (kind_) {
            case 0: return ((ImportActivity) arg_).cancelled.get();
            case 1: { BackendInit init = (BackendInit) arg_;
                BackendStatus status;
                try {
                    // The created object is registered globally and also kept as the init result.
                    Object created = init.factory.invoke();
                    Backend backend = (Backend) created;
                    BackendRegistry registry = BackendRegistry.instance;
                    boolean enabled = init.enabled;
                    // The enabled flag and the backend are set together under the registry's lock,
                    // so code that locks the registry sees both values updated at once.
                    synchronized (registry) {
                        registry.enabled = enabled;
                        registry.backend = backend;
                    }
                    // The same object is also cast to BackendStatus; if it is not both types the
                    // cast throws inside the try, after the registry was already updated, and the
                    // catch runs.
                    status = (BackendStatus) created;
                } catch (Throwable e) {
                    // Any failure, including the factory throwing, goes to onError and gives
                    // NoBackend, so init.status is set on both paths.
                    init.onError.invoke(e);
                    status = NoBackend.INSTANCE;
                }
                init.status = status;
                return Unit.INSTANCE;
            }
            case 2: { Context context = (Context) arg_; Intrinsics.checkNotNull(context);
                DeviceInfo info;
                try {
                    SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("arengine_glasses", Context.MODE_PRIVATE);
                    boolean clearLenses = prefs.getBoolean("clearLenses", false);
                    // The probe uses the stored clearLenses preference, false by default; every
                    // other request field is fixed.
                    info = ArEngine.probeDevice(context, new DeviceRequest(false, -1, false, false, clearLenses, true));
                } catch (RuntimeException e) {
                    Log.e("AREngine", "probe: failed: " + e);
                    // On a runtime failure the report goes on with two empty JSON objects and an
                    // empty string.
                    info = new DeviceInfo("{}", "{}", "");
                }
                boolean usbFound;
                try {
                    usbFound = DeviceFinder.findDevice(context, null) != null;
                } catch (RuntimeException e) {
                    Log.w("AREngine", "report: the USB devices could not be looked at: " + e);
                    usbFound = false;
                }
                SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("arengine_glasses", Context.MODE_PRIVATE);
                androidx.emoji2.text.s_2 store = new androidx.emoji2.text.s_2(new androidx.emoji2.text.s_2(prefs, 8), 9);
                // A null Build.MODEL is looked up as an empty string.
                String model = ((Build.MODEL != null) ? Build.MODEL : "");
                LensCalibration calibration = store.s(model);
                LinkedHashMap map;
                if (calibration != null) {
                    Pair[] pairs = new Pair[7];
                    pairs[0] = new Pair("offsetX", calibration.offsetX);
                    pairs[1] = new Pair("offsetY", calibration.offsetY);
                    pairs[2] = new Pair("offsetZ", calibration.offsetZ);
                    pairs[3] = new Pair("yawDeg", calibration.yawDeg);
                    pairs[4] = new Pair("pitchDeg", calibration.pitchDeg);
                    pairs[5] = new Pair("rollDeg", calibration.rollDeg);
                    pairs[6] = new Pair("fovVDeg", calibration.fovVDeg);
                    // A LinkedHashMap keeps the seven calibration keys in the order above; with no
                    // saved calibration the map is null.
                    map = new LinkedHashMap<>(c3.u_2.C(7));
                    kotlin.collections.MapsKt.putAll(map, pairs);
                } else {
                    map = null;
                }
                return ReportViewModel.createSnapshot(info, usbFound, null, map);
            }
            case 3: { ((Function0) arg_).invoke(); return Unit.INSTANCE; }
            case 4: { ReportLoader loader = (ReportLoader) arg_;
                Object result = loader.worker.invoke();
                // The worker runs on the calling thread, and its result goes to the poster wrapped
                // as an ActivityTask of kind 4.
                loader.poster.invoke(new ActivityTask(loader, result, 4)); return Unit.INSTANCE;
            }
            default: { XrPlayerActivity activity = (XrPlayerActivity) arg_;
                activity.scheduleHudUpdate();
                return Unit.INSTANCE;
            }
        }
    }
}
