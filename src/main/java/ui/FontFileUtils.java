package ui;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.util.ArrayList;

import glasses.usb.EndpointInfo;
import glasses.usb.InterfaceInfo;

public final class FontFileUtils {
    private FontFileUtils() {
    }

    /** Every interface entry of the device (one per alternate setting), in the device's order. */
    public static ArrayList<InterfaceInfo> interfacesOf(UsbDevice device) {
        ArrayList<InterfaceInfo> result = new ArrayList<>();
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface itf = device.getInterface(i);
            ArrayList<EndpointInfo> endpoints = new ArrayList<>();
            for (int j = 0; j < itf.getEndpointCount(); j++) {
                UsbEndpoint endpoint = itf.getEndpoint(j);
                endpoints.add(new EndpointInfo(endpoint.getAddress(), endpoint.getType(), endpoint.getMaxPacketSize()));
            }
            result.add(new InterfaceInfo(itf.getId(), itf.getAlternateSetting(), itf.getInterfaceClass(), itf.getInterfaceSubclass(), itf.getInterfaceProtocol(), endpoints));
        }
        return result;
    }

    /** The color the theme gives attr (a color value or a color resource), or the default. */
    public static int getThemeColor(android.content.Context context, int attr, int defaultColor) {
        android.util.TypedValue value = ViewUtils.resolveThemeAttribute(context, attr);
        if (value == null) {
            return defaultColor;
        }
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }
}
