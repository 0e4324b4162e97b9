/*
 * Collects a snapshot of device hardware from Android system services: cameras through
 * CameraManager, displays through DisplayManager, motion and pose sensors through SensorManager,
 * and attached USB devices through UsbManager, plus the text of the devices/known.json asset. Each
 * list method stands alone and returns an empty list when its service is unavailable. Cameras pass
 * through two stages: listCameras reads characteristics into CameraRecord pairs and works out
 * which logical camera each physical camera belongs to. buildCameraFacts then turns each pair into
 * a CameraFacts value, converting floats to doubles and stream formats to text.
 */
package app.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.display.DeviceProductInfo;
import android.hardware.display.DisplayManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;
import android.view.Display;

import app.camera.CameraInfoReader;
import app.camera.CameraStreamInfo;
import app.camera.PixelRect;
import app.camera.StreamIntrinsics;
import app.camera.YuvSize;
import app.tick.DisplayIdentity;

import c3.k_2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import k1.o_2;

import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;
import kotlin.Pair;

/**
 * Device probe: reads camera, display, sensor and USB facts from the Android system services, and
 * the bundled {@code devices/known.json} asset.
 */
public abstract class DeviceProbe {
  public static final List<String> RUNTIME_BROKER_PACKAGES = CollectionsKt.listOf(new String[]{"org.khronos.openxr.runtime_broker", "org.khronos.openxr.system_runtime_broker"});

  /**
   * Turns one record into CameraFacts; logicalId is the parent logical camera's id, or an empty
   * string. Intrinsics come from the crop transform of the full active region. When that transform
   * is null, focal lengths and principal point are zero while width and height keep the active
   * size.
   */
  public static CameraFacts buildCameraFacts(CameraRecord cameraRecord, String logicalId) {
    Double zero = 0.0;
    CameraStreamInfo info = cameraRecord.facts;
    CameraCharacteristics characteristics = cameraRecord.characteristics;
    Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
    PixelRect active = info.activeRegion;
    StreamIntrinsics streamIntrinsics = info.computeCropTransform(active.width, active.height, null, false);
    float[] translation = info.poseTranslation;
    float[] rotation = info.poseRotation;
    // The pose is used only when both arrays are long enough: at least three translation values
    // and at least four rotation values. Otherwise both lists get defaults: translation 0,0,0 and
    // rotation 0,0,0,1.
    boolean hasLensPose = translation != null && translation.length >= 3 && rotation != null && rotation.length >= 4;
    boolean backFacing = lensFacing != null && lensFacing.intValue() == CameraMetadata.LENS_FACING_BACK;
    boolean frontFacing = lensFacing != null && lensFacing.intValue() == CameraMetadata.LENS_FACING_FRONT;
    boolean external = lensFacing != null && lensFacing.intValue() == CameraMetadata.LENS_FACING_EXTERNAL;
    CameraIntrinsics intrinsics = streamIntrinsics != null ? new CameraIntrinsics(streamIntrinsics.fx, streamIntrinsics.fy, streamIntrinsics.cx, streamIntrinsics.cy, streamIntrinsics.width, streamIntrinsics.height) : new CameraIntrinsics(0.0d, 0.0d, 0.0d, 0.0d, active.width, active.height);
    List lensTranslation;
    if (hasLensPose) {
      // Only the first three values are kept, even when the array is longer.
      Iterable taken = kotlin.collections.ArraysKt.take(translation, 3);
      ArrayList values = new ArrayList<>(k_2.B(taken));
      for (Number number : (Iterable<Number>) taken) {
        float value = number.floatValue();
        // Converted through the float's decimal text, falling back to the raw value.
        Double parsed = kotlin.text.StringsKt.toDoubleOrNull(String.valueOf(value));
        // Going through the text keeps short decimals. For example, 0.1f widened directly is
        // 0.10000000149011612, while its text "0.1" parses to exactly 0.1.
        values.add(Double.valueOf(parsed != null ? parsed.doubleValue() : value));
      }
      lensTranslation = values;
    } else {
      lensTranslation = CollectionsKt.listOf(new Double[]{zero, zero, zero});
    }
    List lensRotation;
    if (hasLensPose) {
      Iterable taken = kotlin.collections.ArraysKt.take(rotation, 4);
      ArrayList values = new ArrayList<>(k_2.B(taken));
      for (Number number : (Iterable<Number>) taken) {
        float value = number.floatValue();
        Double parsed = kotlin.text.StringsKt.toDoubleOrNull(String.valueOf(value));
        values.add(Double.valueOf(parsed != null ? parsed.doubleValue() : value));
      }
      lensRotation = values;
    } else {
      lensRotation = CollectionsKt.listOf(new Double[]{zero, zero, zero, 1.0});
    }
    // Stays -1 for non-logical cameras and for logical cameras that don't report a sensor sync
    // type.
    int syncType = -1;
    if (info.logical) {
      Integer reportedSyncType = characteristics.get(CameraCharacteristics.LOGICAL_MULTI_CAMERA_SENSOR_SYNC_TYPE);
      if (reportedSyncType != null) {
        syncType = reportedSyncType;
      }
    }
    boolean depthOutput = kotlin.collections.ArraysKt.contains(info.capabilities, CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_DEPTH_OUTPUT);
    boolean realtimeTimestamps = info.realtimeTimestamps;
    float[] focalLength = info.distortion;
    List distortion = null;
    if (focalLength != null) {
      ArrayList values = new ArrayList<>(focalLength.length);
      for (float value : focalLength) {
        Double parsed = kotlin.text.StringsKt.toDoubleOrNull(String.valueOf(value));
        values.add(Double.valueOf(parsed != null ? parsed.doubleValue() : value));
      }
      distortion = values;
    }
    // A missing distortion array becomes an empty list rather than null, so CameraFacts.equals and
    // hashCode can dereference it.
    if (distortion == null) {
      distortion = CollectionsKt.emptyList();
    }
    Iterable outputSizes = info.yuvSizes;
    ArrayList sizes = new ArrayList<>(k_2.B(outputSizes));
    for (YuvSize yuvSize : (Iterable<YuvSize>) outputSizes) {
      long minFrameDurationNs = yuvSize.minFrameDurationNs;
      int height = yuvSize.height;
      int width = yuvSize.width;
      // Frame rate is derived from the minimum frame duration. 33,333,333 ns gives 1e9/33,333,333
      // = 30.0000003, which rounds to 30, so the entry reads 1920x1080@30. A duration of zero or
      // less drops the @ suffix.
      long fps = minFrameDurationNs > 0L ? Math.round(1.0E9d / minFrameDurationNs) : 0L;
      sizes.add(fps > 0L ? width + "x" + height + "@" + fps : width + "x" + height);
    }
    ArrayList highSpeedSizes = info.fpsRanges;
    ArrayList rates = new ArrayList<>(k_2.B(highSpeedSizes));
    for (Object item : highSpeedSizes) {
      // Each range is written as first-last with both ends included, for example 15-30.
      kotlin.ranges.IntProgression range = (kotlin.ranges.IntRange) item;
      rates.add(range.getFirst() + "-" + range.getLast());
    }
    return new CameraFacts(info.cameraId, logicalId, backFacing, frontFacing, external, intrinsics, info.sensorOrientation, hasLensPose, lensTranslation, lensRotation, syncType, depthOutput, realtimeTimestamps, distortion, sizes, rates);
  }

  /**
   * Returns the asset as UTF-8 text, or an empty string when it can't be opened or read. Callers
   * can tell a failure from an empty asset only by the logged warning.
   */
  public static String readKnownDevices(Context context) {
    try {
      InputStream stream = context.getAssets().open("devices/known.json");
      String text;
      try {
        text = new String(kotlin.io.ByteStreamsKt.readBytes(stream), kotlin.text.Charsets.UTF_8);
      } catch (Throwable e) {
        // On a read failure the stream and the error go to o_2.k, and then the error is rethrown
        // to the outer catch, which logs it and returns the empty string. The stream is closed
        // directly only on success.
        o_2.k(stream, e);
        throw e;
      }
      stream.close();
      return text;
    } catch (Exception e) {
      Log.w("AREngine", "probe: devices/known.json could not be read: " + e);
      return "";
    }
  }

  public static DisplayModeFacts modeFacts(Display.Mode mode) {
    if (mode == null) {
      return new DisplayModeFacts(0.0d, 0, 0);
    }
    // Refresh rate is rounded to two decimals: 59.9999 becomes 5999.99 after scaling, rounds to
    // 6000, and is stored as 60.0. A null mode yields all zeros.
    return new DisplayModeFacts(Math.round(mode.getRefreshRate() * 100.0d) / 100.0d, mode.getPhysicalWidth(), mode.getPhysicalHeight());
  }

  /**
   * Produces one DisplayFacts per display, in the order DisplayManager returns them, with the
   * current mode and every supported mode converted through modeFacts.
   */
  public static List<DisplayFacts> listDisplays(Context context) {
    DisplayManager displayManager = context.getSystemService(DisplayManager.class);
    if (displayManager == null) {
      return CollectionsKt.emptyList();
    }
    Display[] displays = displayManager.getDisplays();
    ArrayList result = new ArrayList<>(displays.length);
    for (Display display : displays) {
      DisplayIdentity identity = null;
      // Product info exists only from API 31. On earlier versions identity stays null, and only
      // the default display counts as built in.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        DeviceProductInfo deviceProductInfo = display.getDeviceProductInfo();
        if (deviceProductInfo != null) {
          identity = new DisplayIdentity(deviceProductInfo.getName(), deviceProductInfo.getConnectionToSinkType() == DeviceProductInfo.CONNECTION_TO_SINK_BUILT_IN);
        }
      }
      boolean builtIn = display.getDisplayId() == Display.DEFAULT_DISPLAY || (identity != null && identity.transportNative);
      int displayId = display.getDisplayId();
      String storedName = "";
      // Built-in displays use the system display name. Other displays use the product name from
      // their product info, and fall back to the system name only when that product name is null.
      // Without product info the name stays an empty string, because the empty default is not null
      // and the fallback is skipped.
      String name = builtIn ? display.getName() : identity == null ? storedName : (String) identity.productName;
      if (name == null) {
        name = display.getName();
      }
      if (name != null) {
        storedName = name;
      }
      DisplayModeFacts current = modeFacts(display.getMode());
      Display.Mode[] supportedModes = display.getSupportedModes();
      ArrayList modes = new ArrayList<>(supportedModes.length);
      for (Display.Mode mode : supportedModes) {
        modes.add(modeFacts(mode));
      }
      result.add(new DisplayFacts(displayId, builtIn, storedName, current, modes));
    }
    return result;
  }

  public static List<SensorInfo> listSensors(Context context) {
    SensorManager sensorManager = context.getSystemService(SensorManager.class);
    if (sensorManager == null) {
      return CollectionsKt.emptyList();
    }
    // Results are grouped by sensor type in the order of this list. The head tracker type only
    // exists from API 33.
    ArrayList wanted = new ArrayList<>();
    wanted.add(new Pair(Sensor.TYPE_GYROSCOPE, "gyroscope"));
    wanted.add(new Pair(Sensor.TYPE_GYROSCOPE_UNCALIBRATED, "gyroscope_uncalibrated"));
    wanted.add(new Pair(Sensor.TYPE_ACCELEROMETER, "accelerometer"));
    wanted.add(new Pair(Sensor.TYPE_ACCELEROMETER_UNCALIBRATED, "accelerometer_uncalibrated"));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      wanted.add(new Pair(Sensor.TYPE_HEAD_TRACKER, "head_tracker"));
    }
    wanted.add(new Pair(Sensor.TYPE_POSE_6DOF, "pose_6dof"));
    ArrayList result = new ArrayList<>();
    for (Object element : wanted) {
      Pair pair = (Pair) element;
      int sensorType = ((Number) pair.getFirst()).intValue();
      String typeName = (String) pair.getSecond();
      // A type with no sensors adds nothing, and several sensors of one type keep the manager's
      // order.
      List<Sensor> sensors = sensorManager.getSensorList(sensorType);
      ArrayList infos = new ArrayList<>(k_2.B(sensors));
      for (Sensor sensor : sensors) {
        String sensorName = sensor.getName();
        if (sensorName == null) {
          sensorName = "";
        }
        // getMinDelay is the shortest sampling period in microseconds. So 5000 gives
        // 1,000,000/5000 = 200.0 Hz, and 3000 gives 333.333…, stored as 333.33. A value of zero or
        // less gives 0.0.
        infos.add(new SensorInfo(typeName, sensorName, sensor.getMinDelay() > 0 ? Math.round(1000000.0d / sensor.getMinDelay() * 100.0d) / 100.0d : 0.0d));
      }
      CollectionsKt.addAll(result, infos);
    }
    return result;
  }

  /**
   * Devices are sorted with a comparator built from two selector functions. Each device then lists
   * its interfaces by index, from 0 up to its interface count, giving class, subclass, protocol
   * and endpoint count.
   */
  public static List<UsbDeviceInfo> listUsbDevices(Context context) {
    UsbManager usbManager = context.getSystemService(UsbManager.class);
    if (usbManager == null) {
      return CollectionsKt.emptyList();
    }
    Collection<UsbDevice> usbDevices = usbManager.getDeviceList().values();
    Function1[] selectors = {new androidx.activity.j0_2(10), new androidx.activity.j0_2(11)};
    Iterable devices = CollectionsKt.sortedWith(usbDevices, new b2.d_2(selectors, 1));
    ArrayList result = new ArrayList<>(k_2.B(devices));
    for (UsbDevice device : (Iterable<UsbDevice>) devices) {
      int vendorId = device.getVendorId();
      int productId = device.getProductId();
      String productName = device.getProductName();
      if (productName == null) {
        productName = "";
      }
      kotlin.ranges.IntProgression indices = kotlin.ranges.RangesKt.until(0, device.getInterfaceCount());
      ArrayList interfaces = new ArrayList<>(k_2.B(indices));
      Iterator it = indices.iterator();
      while (it.hasNext()) {
        UsbInterface intf = device.getInterface(((kotlin.collections.IntIterator) it).nextInt());
        interfaces.add(new UsbInterfaceInfo(intf.getInterfaceClass(), intf.getInterfaceSubclass(), intf.getInterfaceProtocol(), intf.getEndpointCount()));
      }
      result.add(new UsbDeviceInfo(vendorId, productId, productName, interfaces));
    }
    return result;
  }

  /**
   * getCameraIdList may throw CameraAccessException, which passes to the caller. Read failures for
   * a single camera are swallowed instead.
   */
  public static List<CameraFacts> listCameras(Context context) throws CameraAccessException {
    CameraManager cameraManager = context.getSystemService(CameraManager.class);
    if (cameraManager == null) {
      return CollectionsKt.emptyList();
    }
    LinkedHashMap records = new LinkedHashMap<>();
    // Records keep the order of the id list, and that order fixes the order of the output.
    for (String id : cameraManager.getCameraIdList()) {
      CameraRecord record = null;
      try {
        CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
        record = new CameraRecord(CameraInfoReader.buildCameraInfo(id, characteristics), characteristics);
      } catch (Exception e) {
        // Cameras whose characteristics can't be read are skipped.
      }
      if (record != null) {
        records.put(id, record);
      }
    }
    // Physical camera id -> id of the first logical camera that lists it.
    LinkedHashMap logicalIds = new LinkedHashMap<>();
    for (Map.Entry entry : (Set<Map.Entry>) records.entrySet()) {
      String key = (String) entry.getKey();
      for (String sub : (List<String>) ((CameraRecord) entry.getValue()).facts.physicalCameraIds) {
        // A camera that lists itself as a physical id is ignored. When two logical cameras list
        // the same physical camera, the first one met wins.
        if (!Objects.equals(sub, key) && !logicalIds.containsKey(sub)) {
          logicalIds.put(sub, key);
        }
      }
    }
    ArrayList cameras = new ArrayList<>();
    for (Map.Entry entry : (Set<Map.Entry>) records.entrySet()) {
      String key = (String) entry.getKey();
      CameraRecord record = (CameraRecord) entry.getValue();
      String logicalId = (String) logicalIds.get(key);
      if (logicalId == null) {
        logicalId = "";
      }
      cameras.add(buildCameraFacts(record, logicalId));
    }
    // Physical cameras missing from the public id list are read separately and appended after all
    // listed cameras, tagged with their logical camera's id. Physical ids already read above are
    // skipped, so no camera appears twice.
    for (Map.Entry entry : (Set<Map.Entry>) logicalIds.entrySet()) {
      String physicalId = (String) entry.getKey();
      String logicalId = (String) entry.getValue();
      if (!records.containsKey(physicalId)) {
        CameraRecord cameraRecord2 = null;
        try {
          CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(physicalId);
          cameraRecord2 = new CameraRecord(CameraInfoReader.buildCameraInfo(physicalId, characteristics), characteristics);
        } catch (Exception e) {
          // Physical cameras whose characteristics can't be read are skipped.
        }
        if (cameraRecord2 != null) {
          cameras.add(buildCameraFacts(cameraRecord2, logicalId));
        }
      }
    }
    return cameras;
  }
}
