/*
 * Singleton that loads the native library "arengine" on first use and offers session creation, a
 * device support check, a device probe and a native self-test. `probeDevice` gathers platform
 * facts and writes them into a summary string, and writes the request flags into a second string.
 * It also reads optional track-camera numbers and hands all of these, with the known-device text,
 * to `DeviceNative.assemble`. A failing camera, sensor, display or USB listing only empties that
 * one list, and a failing track read only makes the track null.
 */
package works.ar.arengine

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.os.SystemClock
import android.util.Log
import androidx.emoji2.text.s_2
import app.ar.session.ArSession
import app.ar.session.DeviceInfo
import app.ar.session.DeviceRequest
import session.SessionOptions
import ui.ViewUtils as CameraCapture
import app.device.DeviceJson
import app.device.DeviceProbe
import java.util.Locale
import kotlin.math.abs
import works.ar.arengine.internal.DeviceNative
import works.ar.arengine.internal.ImuSource

/**
 * Entry point of the AREngine SDK.
 */
object ArEngine {

    /**
     * These are bound against the library loaded in `init`; without that load, calling them throws
     * `UnsatisfiedLinkError`.
     */
    private external fun nativeVersion(): String
    private external fun nativePhysicsSmoke(): Float
    private external fun nativePhysicsSmokeExpected(out: FloatArray)
    private external fun nativePhysicsVersion(): String

    init {
        System.loadLibrary("arengine")
    }

    @JvmStatic
    @JvmOverloads
    fun createSession(context: Context, config: SessionOptions = SessionOptions()): ArSession =
        ArSession(context, config)

    /** The native library version string. */
    val version: String
        get() = nativeVersion()

    /**
     * True when the device has a camera, a gyroscope and an accelerometer, OpenGL ES 3.0 or newer
     * and a camera usable for tracking.
     */
    fun isSupported(context: Context): Boolean {
        // The checks run in order and each must pass, so the method stops at the first missing
        // feature. A null `SensorManager` or `ActivityManager` also counts as unsupported.
        if (context.packageManager.hasSystemFeature("android.hardware.camera.any")) {
            val sensorManager = context.getSystemService(SensorManager::class.java)
            if (sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null &&
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
            ) {
                val activityManager = context.getSystemService(ActivityManager::class.java)
                // 0x30000 is OpenGL ES 3.0
                if (activityManager != null && activityManager.deviceConfigurationInfo.reqGlEsVersion >= 0x30000 &&
                    CameraCapture.findPreferredCamera(context) != null
                ) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Java callers get an overload without `request` that uses a default `DeviceRequest()`.
     */
    @JvmStatic
    @JvmOverloads
    fun probeDevice(context: Context, request: DeviceRequest = DeviceRequest()): DeviceInfo {
        // This timestamp is taken before any probing, so the logged duration covers the whole
        // method.
        val started = SystemClock.elapsedRealtimeNanos()
        // The passed context is used when `applicationContext` is null.
        val appContext = context.applicationContext ?: context
        val knownJson = DeviceProbe.readKnownDevices(appContext)
        val packageManager = appContext.packageManager
        val navKeyAnswer = appContext.resources.configuration.navigation
        // Build fields can be null, and empty strings keep the summary fields non-null.
        val vendor = Build.MANUFACTURER ?: ""
        val model = Build.MODEL ?: ""
        val deviceName = Build.DEVICE ?: ""
        val sdk = Build.VERSION.SDK_INT
        // a failed platform read degrades that one list to empty
        val cameras = try {
            DeviceProbe.listCameras(appContext)
        } catch (e: Exception) {
            Log.w(LOG_TAG, "probe: cameras could not be listed: $e")
            emptyList()
        }
        val sensors = try {
            DeviceProbe.listSensors(appContext)
        } catch (e: Exception) {
            Log.w(LOG_TAG, "probe: sensors could not be listed: $e")
            emptyList()
        }
        val displays = try {
            DeviceProbe.listDisplays(appContext)
        } catch (e: Exception) {
            Log.w(LOG_TAG, "probe: displays could not be listed: $e")
            emptyList()
        }
        val usb = try {
            DeviceProbe.listUsbDevices(appContext)
        } catch (e: Exception) {
            Log.w(LOG_TAG, "probe: usb could not be listed: $e")
            emptyList()
        }
        val touchscreen = packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
        // Only D-pad, trackball and wheel count as navigation keys, so `NAVIGATION_NONAVIGATION`
        // and `NAVIGATION_UNDEFINED` give false.
        val navigationKeys = navKeyAnswer == Configuration.NAVIGATION_DPAD ||
            navKeyAnswer == Configuration.NAVIGATION_TRACKBALL ||
            navKeyAnswer == Configuration.NAVIGATION_WHEEL
        // This is true when any listed authority resolves to a content provider. A lookup that
        // throws counts as not found, and an empty list gives false.
        val openXrRuntime = DeviceProbe.RUNTIME_BROKER_PACKAGES.any { authority ->
            try {
                packageManager.resolveContentProvider(authority, 0) != null
            } catch (e: Exception) {
                false
            }
        }
        val androidXr = packageManager.hasSystemFeature("android.software.xr.api.openxr")
        val vrHeadTracking = packageManager.hasSystemFeature(PackageManager.FEATURE_VR_HEADTRACKING)
        // `getPackageInfo` throws `NameNotFoundException` when the package is absent, so reaching
        // `true` means it is installed.
        val arCore = try {
            packageManager.getPackageInfo("com.google.ar.core", 0)
            true
        } catch (e: Exception) {
            false
        }

        // USB vendor ids named by the known-device list
        val knownUsbVendors = LinkedHashSet<Int>()
        // A null result, a missing or non-list "devices" entry, or entries of the wrong shape are
        // skipped silently, leaving the set empty.
        val known = k1.q_2.q(knownJson)
        val devices = known?.get("devices") as? List<*>
        if (devices != null) {
            for (device in devices) {
                val match = (device as? Map<*, *>)?.get("match") as? Map<*, *>
                val usbMatches = match?.get("usb") as? List<*>
                if (usbMatches != null) {
                    for (entry in usbMatches) {
                        val vendorId = (entry as? Map<*, *>)?.get("vendorId") as? Double
                        // Numbers come back as `Double`, so only whole values from 0 to 65535 are
                        // kept. For example, 4660.0 becomes 4660, while 4660.5, -1.0 or 70000.0
                        // are dropped.
                        if (vendorId != null && vendorId == Math.rint(vendorId) && vendorId >= 0.0 &&
                            vendorId <= 65535.0
                        ) {
                            knownUsbVendors.add(vendorId.toInt())
                        }
                    }
                }
            }
        }

        // Raw scalar values are appended straight onto the `StringBuilder` in `g_2`, interleaved
        // with the calls on `summary`. Because both write into the same builder, their order sets
        // the output order, and each object is finished by appending '}' by hand.
        val summary = s_2(17)
        val summaryOut = summary.g_2 as StringBuilder
        summary.q("v")
        summaryOut.append(1)
        summary.y("manufacturer", vendor)
        summary.y("model", model)
        summary.y("device", deviceName)
        summary.q("sdk")
        summaryOut.append(sdk)
        // Every list is capped (64 cameras, 3 translation values, 4 rotation values, 8 distortion
        // values, 64 sizes and 64 rates), which bounds the summary size whatever the device
        // reports.
        val cameraItems = cameras.take(64).map { camera ->
            val item = s_2(17)
            val itemOut = item.g_2 as StringBuilder
            item.y("id", camera.cameraId)
            item.y("logicalId", camera.logicalId)
            item.q("backFacing")
            itemOut.append(camera.backFacing)
            item.q("frontFacing")
            itemOut.append(camera.frontFacing)
            item.q("external")
            itemOut.append(camera.external)
            val lens = s_2(17)
            val lensOut = lens.g_2 as StringBuilder
            val intrinsics = camera.intrinsics
            lens.x("fx", intrinsics.fx)
            lens.x("fy", intrinsics.fy)
            lens.x("cx", intrinsics.cx)
            lens.x("cy", intrinsics.cy)
            lens.q("width")
            lensOut.append(intrinsics.width)
            lens.q("height")
            // The lens object is completed here by appending the height and '}', and its finished
            // text becomes the "intrinsics" value of the camera item.
            item.z("intrinsics", lensOut.append(intrinsics.height).append('}').toString())
            item.q("sensorOrientationDegrees")
            itemOut.append(camera.sensorOrientationDegrees)
            item.q("hasLensPose")
            itemOut.append(camera.hasLensPose)
            item.z(
                "lensTranslation",
                DeviceJson.array(camera.lensTranslation.take(3).map { DeviceJson.number(it.toDouble()) }),
            )
            item.z(
                "lensRotation",
                DeviceJson.array(camera.lensRotation.take(4).map { DeviceJson.number(it.toDouble()) }),
            )
            item.q("syncType")
            itemOut.append(camera.syncType)
            item.q("depthOutput")
            itemOut.append(camera.depthOutput)
            item.q("realtimeTimestamps")
            itemOut.append(camera.realtimeTimestamps)
            item.z(
                "distortion",
                DeviceJson.array(camera.distortion.take(8).map { DeviceJson.number(it.toDouble()) }),
            )
            item.z("sizes", DeviceJson.array(camera.sizes.take(64).map { DeviceJson.quote(it) }))
            item.z("rates", DeviceJson.array(camera.rates.take(64).map { DeviceJson.quote(it) }))
            // The lambda's result is the closed item text, so `cameraItems` is a list of finished
            // object strings for `DeviceJson.array`.
            itemOut.append('}').toString()
        }
        summary.z("cameras", DeviceJson.array(cameraItems))
        // Sensors are capped at 64. Displays are capped at 16 with up to 256 modes each, and USB
        // devices at 64 with up to 32 interfaces each.
        val sensorItems = sensors.take(64).map { sensor ->
            val item = s_2(17)
            item.y("kind", sensor.kind)
            item.y("name", sensor.name)
            item.x("maxRateHz", sensor.maxRateHz)
            (item.g_2 as StringBuilder).append('}').toString()
        }
        summary.z("sensors", DeviceJson.array(sensorItems))
        val displayItems = displays.take(16).map { display ->
            val item = s_2(17)
            val itemOut = item.g_2 as StringBuilder
            item.q("id")
            itemOut.append(display.displayId)
            item.q("builtIn")
            itemOut.append(display.builtIn)
            item.y("name", display.name)
            item.z("current", DeviceJson.displayMode(display.current))
            item.z("modes", DeviceJson.array(display.modes.take(256).map { DeviceJson.displayMode(it) }))
            itemOut.append('}').toString()
        }
        summary.z("displays", DeviceJson.array(displayItems))
        val usbItems = usb.take(64).map { usbDevice ->
            val item = s_2(17)
            val itemOut = item.g_2 as StringBuilder
            val interfaces = usbDevice.interfaces
            item.q("vendorId")
            itemOut.append(usbDevice.vendorId)
            item.q("productId")
            itemOut.append(usbDevice.productId)
            // product names are reported only for known vendors or known interface classes
            val shown = usbDevice.vendorId in knownUsbVendors ||
                interfaces.any { it.cls in DeviceJson.knownInterfaceClasses }
            // The product name stays empty unless the vendor id is in `knownUsbVendors` or some
            // interface class is in `DeviceJson.knownInterfaceClasses`.
            var productName = ""
            if (shown) {
                productName = usbDevice.productName
                val strip = DeviceJson.productNameStrip
                // When `productNameStrip` matches, its matches are removed. Runs matching
                // `productNameSpaces` are then replaced by one space, and leading and trailing
                // spaces are trimmed.
                if (strip.containsMatchIn(productName)) {
                    productName = DeviceJson.productNameSpaces.replace(strip.replace(productName, ""), " ").trim(' ')
                }
            }
            item.y("productName", productName)
            val interfaceItems = interfaces.take(32).map { usbInterface ->
                val entry = s_2(17)
                val entryOut = entry.g_2 as StringBuilder
                entry.q("cls")
                entryOut.append(usbInterface.cls)
                entry.q("subclass")
                entryOut.append(usbInterface.subclass)
                entry.q("protocol")
                entryOut.append(usbInterface.protocol)
                entry.q("endpoints")
                entryOut.append(usbInterface.endpoints).append('}').toString()
            }
            item.z("interfaces", DeviceJson.array(interfaceItems))
            itemOut.append('}').toString()
        }
        summary.z("usb", DeviceJson.array(usbItems))
        summary.q("touchScreen")
        summaryOut.append(touchscreen)
        summary.q("navigationKeys")
        summaryOut.append(navigationKeys)
        summary.q("openXrRuntime")
        summaryOut.append(openXrRuntime)
        summary.q("androidXr")
        summaryOut.append(androidXr)
        summary.q("vrHeadTracking")
        summaryOut.append(vrHeadTracking)
        summary.q("arCore")
        // `arCore` is the last summary field; the closing brace completes `summaryJson`.
        val summaryJson = summaryOut.append(arCore).append('}').toString()

        // The request flags are written with the same builder pattern into their own object text.
        val requestFields = s_2(17)
        val requestOut = requestFields.g_2 as StringBuilder
        requestFields.q("xrBuild")
        requestOut.append(request.xrBuild)
        requestFields.q("showOnExternalDisplay")
        requestOut.append(request.showOnExternalDisplay)
        requestFields.q("externalDisplayId")
        requestOut.append(request.externalDisplayId)
        requestFields.q("windowOnly")
        requestOut.append(request.windowOnly)
        requestFields.q("imuLinkWorks")
        requestOut.append(request.imuLinkWorks)
        requestFields.q("clearLenses")
        val requestJson = requestOut.append(request.clearLenses).append('}').toString()

        // `track` is null when no preferred camera exists, its intrinsics cannot be created, or
        // any step throws. Otherwise it holds nine values: fx, fy, cx, cy, width, height, sensor
        // orientation, 0.0 for back-facing or 1.0 otherwise, and the IMU period.
        val track = try {
            val cam = CameraCapture.findPreferredCamera(appContext)
            val intr = if (cam != null) CameraCapture.createCameraIntrinsics(cam, appContext) else null
            if (cam == null || intr == null) {
                null
            } else {
                // `use` closes the `ImuSource` after reading, even when reading throws. The period
                // is 1_000_000 divided by the rate, so 200 gives 5000.0, and a rate of zero or
                // below gives 0.0.
                val period = ImuSource(appContext).use {
                    val rate = it.readSensorInfo().imuRateHz
                    if (rate > 0) 1_000_000.0 / rate else 0.0
                }
                doubleArrayOf(
                    intr.fx.toDouble(), intr.fy.toDouble(),
                    intr.cx.toDouble(), intr.cy.toDouble(),
                    intr.width.toDouble(), intr.height.toDouble(),
                    cam.sensorOrientation.toDouble(),
                    if (cam.facingBack) 0.0 else 1.0,
                    period,
                )
            }
        } catch (e: Exception) {
            Log.w(LOG_TAG, "probe: the track camera could not be read: $e")
            null
        }
        // `knownJson` is passed through unchanged, and `track` may be null here.
        val resultJson = DeviceNative.assemble(
            summaryJson,
            knownJson,
            requestJson,
            track,
        )
        // Adding half a millisecond before the integer division rounds to the nearest millisecond.
        // For example, 2_600_000 ns logs 3 ms and 2_400_000 ns logs 2 ms.
        val elapsedMs = (SystemClock.elapsedRealtimeNanos() - started + 500_000) / 1_000_000
        Log.i(LOG_TAG, "probe: ${elapsedMs} ms")
        // The request text and track numbers reach the caller only through `resultJson`.
        return DeviceInfo(summaryJson, resultJson, knownJson)
    }

    /** The native library version string. */
    fun version(): String = nativeVersion()

    /** Runs the native physics smoke test and returns the resting height in metres. */
    fun physicsSmoke(): Float = nativePhysicsSmoke()

    /** Full on-device self-test; returns a human-readable report. */
    fun selfTest(): String {
        // The native call fills `expected` with the reference height at index 0 and the tolerance
        // at index 1.
        val height = nativePhysicsSmoke()
        val expected = FloatArray(2)
        nativePhysicsSmokeExpected(expected)
        // Passing needs a non-NaN height, a positive tolerance and a distance within it. For
        // example, with 0.5 ± 0.01 a height of 0.505 passes and 0.52 fails.
        val passed = !height.isNaN() && expected[1] > 0.0f && abs(height - expected[0]) <= expected[1]
        // `Locale.ROOT` keeps '.' as the decimal separator whatever the device locale, and the
        // four lines are joined with '\n'.
        return listOf(
            "AREngine ${version()} self-test",
            "physics rest height %.4f m (expected %.3f +- %.3f): %s".format(
                Locale.ROOT, height, expected[0], expected[1], if (passed) "ok" else "WRONG",
            ),
            "physics library ${nativePhysicsVersion()}",
            if (passed) "self-test ok" else "self-test FAILED",
        ).joinToString("\n")
    }

    /**
     * This tag is used by every `Log` call in `probeDevice`.
     */
    private const val LOG_TAG = "AREngine"
}
