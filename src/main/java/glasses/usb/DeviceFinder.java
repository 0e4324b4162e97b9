/*
 * Matches attached USB devices against the known-devices JSON and builds the IMU link for the
 * match. findDevice lists devices from UsbManager and looks each one up by vendor and product id
 * among the records whose family is plug-in. It returns the first device whose record names one of
 * the two supported link names, paired with that parsed record. createDevice turns that pair into
 * an AirImuDevice, using the native IMU interface id for the product, or into an XrealNcmLink.
 */
package glasses.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import androidx.emoji2.text.q_2;

import app.device.DeviceProbe;

import ui.FontFileUtils;
import ui.ViewUtils;

import works.ar.arengine.internal.glasses.GlassesLinkNative;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

/**
 * Finds attached glasses that the known-devices list names as plug-ins,
 * and makes their IMU link.
 */
public final class DeviceFinder {

    /**
     * The first attached USB device that the known-devices list matches
     * as a plug-in with a supported IMU link (only [deviceId] when it is
     * given), or null.
     */
    public static q_2 findDevice(Context context, String deviceId) {
        // A missing UsbManager, a listing error or an empty device list each end in null.
        UsbManager usbManager = context.getSystemService(UsbManager.class);
        if (usbManager != null) {
            List list;
            try {
                Collection<UsbDevice> values = usbManager.getDeviceList().values();
                list = kotlin.collections.CollectionsKt.toList(values);
            } catch (RuntimeException e) {
                Log.w("AREngine", "glasses: the USB devices could not be listed: " + e);
                return null;
            }
            if (!list.isEmpty()) {
                Context applicationContext = context.getApplicationContext();
                // The known-devices text is read once per call, outside the device loop.
                String devices = DeviceProbe.readKnownDevices(applicationContext);
                for (UsbDevice dev : (List<UsbDevice>) list) {
                    int vendorId = dev.getVendorId();
                    int productId = dev.getProductId();
                    // The text is parsed again for each attached device; unparsable text or a
                    // missing devices list means no record matches that device.
                    Map known = ui.Closeables.parseJsonObject(devices);
                    Object devicesField = known != null ? known.get("devices") : null;
                    List records = devicesField instanceof List ? (List) devicesField : null;
                    KnownImuDevice device;
                    // The labelled block sets device from the first record whose entry matches
                    // both ids, breaking out at once. Otherwise it uses the first vendor-only
                    // record, or null.
                    found: {
                        if (records != null) {
                            // A record matching the vendor id alone, used when none matches the product id too.
                            Map vendorOnly = null;
                            for (Object o : records) {
                                Map map = o instanceof Map ? (Map) o : null;
                                if (map == null || !Intrinsics.areEqual(map.get("family"), "plug-in")) {
                                    continue;
                                }
                                Object matchField = map.get("match");
                                Map match = matchField instanceof Map ? (Map) matchField : null;
                                Object usbField = match != null ? match.get("usb") : null;
                                List usbEntries = usbField instanceof List ? (List) usbField : null;
                                if (usbEntries == null) {
                                    continue;
                                }
                                for (Object usbEntry : usbEntries) {
                                    Map usbMatch = usbEntry instanceof Map ? (Map) usbEntry : null;
                                    if (usbMatch == null) {
                                        continue;
                                    }
                                    // A null result from asUnsignedShort skips the entry, just
                                    // like a different vendor id.
                                    Integer vendorIdInt = ViewUtils.asUnsignedShort(usbMatch.get("vendorId"));
                                    if (vendorIdInt == null || vendorIdInt.intValue() != vendorId) {
                                        continue;
                                    }
                                    Object productIdField = usbMatch.get("productId");
                                    // An entry without productId matches any product of the
                                    // vendor. Only the first such record is kept, and an exact
                                    // match in a later record still wins.
                                    if (productIdField == null) {
                                        if (vendorOnly == null) {
                                            vendorOnly = map;
                                        }
                                        continue;
                                    }
                                    Integer productIdInt = ViewUtils.asUnsignedShort(productIdField);
                                    if (productIdInt == null || productIdInt.intValue() != productId) {
                                        continue;
                                    }
                                    device = ViewUtils.parseDisplayConfig(map);
                                    break found;
                                }
                            }
                            // Reached when no entry matched both ids.
                            device = vendorOnly != null ? ViewUtils.parseDisplayConfig(vendorOnly) : null;
                        } else {
                            device = null;
                        }
                    }
                    if (device == null) {
                        continue;
                    }
                    String name = device.imuLink;
                    // A record is used only if its link name is one of the two supported names
                    // and, when deviceId is given, equals deviceId. Otherwise the search moves on
                    // to the next attached device.
                    if (!name.equals("xreal-air-hid") && !name.equals("xreal-one-net") || deviceId != null && !name.equals(deviceId)) {
                        continue;
                    }
                    return new q_2(dev, device, 12);
                }
            }
        }
        return null;
    }

    /**
     * The link for a found device, or null when its IMU link or IMU
     * interface is not supported.
     */
    public static GlassesLink createDevice(Context context, q_2 args) {
        // findDevice stored the UsbDevice in g and the KnownImuDevice in h.
        UsbDevice device = (UsbDevice) args.g;
        String imuLink = ((KnownImuDevice) args.h).imuLink;
        if (imuLink.equals("xreal-air-hid")) {
            // A negative interface id from the native call means null is returned for that
            // product.
            int imuInterface = GlassesLinkNative.nativeAirImuInterface(device.getProductId());
            if (imuInterface >= 0) {
                return new AirImuDevice(context, device, imuInterface);
            }
        } else if (imuLink.equals("xreal-one-net")) {
            return new XrealNcmLink(context, device);
        }
        return null;
    }
}
