package app.device;

import android.hardware.usb.UsbConstants;

import java.util.List;
import java.util.Set;

import kotlin.text.Regex;

/** JSON text pieces for the device summary. */
public abstract class DeviceJson {
    /** USB interface classes whose product names the summary may show: HID and video. */
    public static final Set<Integer> knownInterfaceClasses = new java.util.HashSet<>(java.util.Arrays.asList(UsbConstants.USB_CLASS_HID, UsbConstants.USB_CLASS_VIDEO));
    /** Serial-number-like runs (8 or more hex digits) and serial tags removed from product names. */
    public static final Regex productNameStrip = new Regex("(?i)\\b(s/?n|serial)[:#]?\\s*\\S+|\\b[0-9a-f]{8,}\\b");
    public static final Regex productNameSpaces = new Regex("\\s{2,}");

    /** The items, already JSON text, as an array. */
    public static String array(List<String> items) {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) out.append(',');
            out.append(items.get(i));
        }
        return out.append(']').toString();
    }

    /** A JSON number; NaN and infinities have no JSON form and give null. */
    public static String number(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return "null";
        if (value == Math.rint(value) && Math.abs(value) < 1e15) return Long.toString((long) value);
        return Double.toString(value);
    }

    /** A JSON string with quotes, backslashes and control characters escaped. */
    public static String quote(String text) {
        return ui.Closeables.quote(text);
    }

    public static String displayMode(DisplayModeFacts mode) {
        return "{\"width\":" + mode.width + ",\"height\":" + mode.height + ",\"refreshHz\":" + number(mode.refreshHz) + "}";
    }
}
