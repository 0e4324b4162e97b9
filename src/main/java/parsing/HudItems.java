/*
 * Turns a JSON array into ElementSpec objects, reading each field through text and number, which
 * fall back to a default when the key is missing or holds the wrong type. Malformed JSON and input
 * that is not an array both give an empty list rather than an exception, and entries that are not
 * objects or lack a non-empty id are skipped.
 */
package parsing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.json.JsonParser;
import app.player.ElementSpec;

/** Reads the engine's HUD JSON, an array of element objects, into element specs. */
public final class HudItems {
    private HudItems() {
    }

    public static List<ElementSpec> parse(String json) {
        ArrayList<ElementSpec> out = new ArrayList<>();
        Object value;
        try {
            JsonParser parser = new JsonParser(json, 0);
            parser.skipWhitespace();
            value = parser.readValue(0);
        } catch (RuntimeException e) {
            return out;
        }
        if (!(value instanceof List)) {
            return out;
        }
        for (Object item : (List<?>) value) {
            if (!(item instanceof Map)) {
                continue;
            }
            Map<?, ?> m = (Map<?, ?>) item;
            String id = text(m, "id", "");
            if (id.isEmpty()) {
                continue;
            }
            // Only an explicit JSON false hides an element; a missing or non-boolean visible stays
            // shown. fontWeight and zIndex are narrowed by cast, so 400.7 becomes 400.
            out.add(new ElementSpec(id, text(m, "type", "text"), text(m, "source", ""), text(m, "shape", ""), text(m, "text", ""),
                    text(m, "color", ""), number(m, "x", 0.0), number(m, "y", 0.0), number(m, "width", 0.0), number(m, "height", 0.0),
                    number(m, "fontSize", 24.0), (int) number(m, "fontWeight", 400.0), text(m, "align", "center"),
                    number(m, "lineSpacing", 1.0), number(m, "alpha", 1.0), !Boolean.FALSE.equals(m.get("visible")),
                    (float) number(m, "zIndex", 0.0), number(m, "size", 0.0)));
        }
        return out;
    }

    private static String text(Map<?, ?> m, String key, String fallback) {
        Object v = m.get(key);
        return v instanceof String ? (String) v : fallback;
    }

    private static double number(Map<?, ?> m, String key, double fallback) {
        Object v = m.get(key);
        // Any Number subtype the parser produced goes through doubleValue, so an integer 700 is
        // read as 700.0.
        return v instanceof Number ? ((Number) v).doubleValue() : fallback;
    }
}
