/*
 * Turns a device-description JSON string into typed public fields, reading each key through
 * getString, getIntOr or getOpticsDouble so that missing or wrongly typed entries give fallbacks
 * instead of exceptions. The constructor parses once into values, then fills the fields in order,
 * and every helper reads values, so values must be assigned before the first helper call. When
 * knownId is non-empty, the registry JSON's "devices" list is scanned for the first entry whose
 * "id" equals it, and that entry's string "family" becomes family.
 */
package app.ar.session;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import kotlin.collections.MapsKt;

// Device description parsed from JSON; the family is looked up by id in a separate device registry JSON
public final class DeviceInfo {

    public final String tag;
    public final String json;
    public final Map values;
    public final String pose;
    public final String display;
    public final String poseReason;
    public final String handsReason;
    public final String displayReason;
    public final int eyeCount;
    public final boolean sideBySide;
    public final String knownId;
    public final String knownName;
    public final String family;
    public final double fovDiagonalDeg;
    public final double ipdMetres;
    public final String imuLink;

    /**
     * Every field gets a value even for bad input. Unparsable JSON falls back to an empty map, missing
     * or non-string entries become "", eyeCount defaults to 1 and sideBySide to false.
     */
    public DeviceInfo(String tag, String deviceInfoJson, String deviceRegistryJson) {
        this.tag = tag;
        this.json = deviceInfoJson;
        Map parsed = k1.q_2.q(deviceInfoJson);
        // A null parse result is replaced by an empty map, so every later lookup runs against a
        // real map and returns the fallback.
        if (parsed == null) {
            parsed = MapsKt.emptyMap();
        }
        this.values = parsed;
        this.pose = getString("pose");
        getString("hands");
        this.display = getString("display");
        getString("input");
        this.poseReason = getString("poseReason");
        this.handsReason = getString("handsReason");
        this.displayReason = getString("displayReason");
        this.eyeCount = getIntOr(1, "eyeCount");
        Object sideBySide = this.values.get("sideBySide");
        // Only an actual Boolean stored under sideBySide counts; a string such as "true", a number
        // or an absent key all give false.
        this.sideBySide = (sideBySide instanceof Boolean ? (Boolean) sideBySide : null) != null ? (Boolean) sideBySide : false;
        getIntOr(-1, "displayId");
        String id = getString("knownId");
        this.knownId = id;
        this.knownName = getString("knownName");
        String foundFamily = "";
        // The registry is parsed only when both the id and the registry text are non-empty;
        // otherwise family stays "".
        if (id.length() != 0 && deviceRegistryJson.length() != 0) {
            Map parsedRegistry = k1.q_2.q(deviceRegistryJson);
            // A registry that parses to null, or whose "devices" value is not a List, leaves
            // family as "".
            Object devices = parsedRegistry != null ? parsedRegistry.get("devices") : null;
            List devicesList = null;
            if (devices instanceof List) {
                devicesList = (List) devices;
            }
            if (devicesList != null) {
                Object found = null;
                for (Object obj : devicesList) {
                    Map map = null;
                    if (obj instanceof Map) {
                        map = (Map) obj;
                    }
                    Object idObj = map != null ? map.get("id") : null;
                    // Objects.equals compares against the String knownId, so a numeric id in the
                    // registry never matches, and non-map entries give null, which cannot equal
                    // the non-empty id here.
                    if (Objects.equals(idObj, this.knownId)) {
                        found = obj;
                        break;
                    }
                }
                Map m = found instanceof Map ? (Map) found : null;
                if (m != null) {
                    Object fam = m.get("family");
                    // A matched entry whose family is missing or not a String gives "", the same
                    // as no match.
                    String s = fam instanceof String ? (String) fam : null;
                    String familyName = s;
                    if (familyName == null) {
                        familyName = "";
                    }
                    foundFamily = familyName;
                }
            }
        }
        this.family = foundFamily;
        // Values outside the range are replaced, not clamped: a diagonal of 180 or 0.5 gives 45,
        // while 179 is kept.
        this.fovDiagonalDeg = getOpticsDouble("fovDiagonalDeg", 45.0d, 1.0d, 179.0d);
        this.ipdMetres = getOpticsDouble("ipdMetres", 0.063d, 0.01d, 0.2d);
        this.imuLink = getString("imuLink");
    }

    public final String getString(String key) {
        Object value = this.values.get(key);
        String stringValue = null;
        if (value instanceof String) {
            stringValue = (String) value;
        }
        return stringValue == null ? "" : stringValue;
    }

    /**
     * Numbers are accepted only as Double and only when whole and within int magnitude: 2.0 gives
     * 2, 2.5 or 3e9 give the fallback, and so does an Integer object.
     */
    public final int getIntOr(int fallback, String key) {
        Object value = this.values.get(key);
        Double doubleValue = null;
        if (value instanceof Double) {
            doubleValue = (Double) value;
        }
        if (doubleValue != null) {
            double d = doubleValue.doubleValue();
            if (d == Math.rint(d) && Math.abs(d) <= 2.147483647E9d) {
                return (int) d;
            }
        }
        return fallback;
    }

    /**
     * Reads from the nested "optics" object; a missing or non-map optics object, a non-Double
     * value or one outside the inclusive [min, max] bounds gives fallback, e.g. ipdMetres 0.07 is
     * kept but 0.5 gives 0.063.
     */
    public final double getOpticsDouble(String key, double fallback, double min, double max) {
        Double x;
        Object optics = this.values.get("optics");
        Map opticsMap = null;
        if (optics instanceof Map) {
            opticsMap = (Map) optics;
        }
        Object value = opticsMap != null ? opticsMap.get(key) : null;
        if (value instanceof Double) {
            x = (Double) value;
        } else {
            x = null;
        }
        if (x != null) {
            double d = x.doubleValue();
            if (d >= min && d <= max) {
                return d;
            }
        }
        return fallback;
    }
}
