package ui;

import java.util.Map;

/** Typed reads from a parsed JSON object; a missing key or another type gives null. */
public abstract class ScrollState {
    /** Font callback: the requested font could not be loaded. */
    public abstract void onFontFailed(int reason);

    /** Font callback: the requested font is ready. */
    public abstract void onFontLoaded(android.graphics.Typeface typeface, boolean synchronous);

    public static String getString(Map map, String key) {
        Object value = map.get(key);
        return value instanceof String ? (String) value : null;
    }

    public static Double getDouble(Map map, String key) {
        Object value = map.get(key);
        return value instanceof Double ? (Double) value : null;
    }

    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }

    /** The position of the interface's first bulk endpoint in that direction, or -1. */
    public static int findEndpoint(glasses.usb.InterfaceInfo info, boolean in) {
        int index = 0;
        for (Object item : info.endpoints) {
            glasses.usb.EndpointInfo endpoint = (glasses.usb.EndpointInfo) item;
            if (endpoint.type == 2 && ((endpoint.address & 0x80) != 0) == in) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /** A USB class, subclass or protocol code as lower-case hex, like the ids in link messages. */
    public static String toName(int code) {
        return Integer.toString(code, 16);
    }
}
