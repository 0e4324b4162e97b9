package devicereport;

import kotlin.jvm.internal.Intrinsics;


import collections.CollectionUtils2;
import collections.ListChecks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.jvm.functions.Function1;

// Builds and prints the device report JSON.

public abstract class ReportJson {

    // The largest report JSON that may be fitted, in characters.
     static final int BUDGET = 65536;

    // The caps keys that are kept when everything else must go to fit the budget.
    public static final Set reservedKeys = kotlin.collections.SetsKt.setOf(new String[]{
    "v", "manufacturer", "model", "device", "sdk"});

    /**
     * Returns a copy of {@code props} in which each map of the {@code listField} list is passed
     * through {@code map}; {@code props} itself when that field is no list.
     */
    public static Map mapListItems(Map props, String listField, Function1 map) {

        // props is never changed; the copy is shallow, so untouched entries are shared.
        Object maybeList = props.get(listField);

        List list = (maybeList instanceof List) ? (List) maybeList : null;
        if (list == null) return props;

        LinkedHashMap copy = new LinkedHashMap(props);
        Iterator items = list.iterator();
        ArrayList destination = new ArrayList(CollectionUtils2.copy(list));

        while(items.hasNext()) {
            Object item = items.next();
            // Items that are not maps are kept as they are.
            destination.add(item instanceof Map ? map.invoke((Map) item) : item);
        }

        copy.put(listField, destination);

        return copy;
    }

    // Builds the report JSON on one line; trimmed marks a report that was cut down to fit.
    public static String buildJson(Map caps, Map plan, Map link, boolean trimmed,
    Map eyeFit) {

        LinkedHashMap hashmap = new LinkedHashMap();

        // A whole double, so it is written as 1.
        hashmap.put("v", Double.valueOf(1));
        hashmap.put("app", "0.1.8");
        hashmap.put("caps", caps);
        hashmap.put("plan", plan);

        // link, eyeFit and trimmed are left out rather than written as null or false.
        if (link != null) {
            hashmap.put("link", link);
        }
        if (eyeFit != null) {
            hashmap.put("eyeFit", eyeFit);
        }

        if(trimmed)hashmap.put("trimmed", Boolean.TRUE);

        StringBuilder builder = new StringBuilder();
        // Depth -1 writes everything on one line.
        writeValue(hashmap, -1, builder);

        String result = builder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }


    /**
     * 0 when the key is missing or its value is no list.
     */
    public static final int listSize(Map map, String key) {

        Object value = map.get(key);
        List list;
        if(value instanceof List) {
            list = (List) value;
        } else list = null;

        return list != null ? list.size() : 0;
    }

    // Writes raw as a JSON string; anything outside printable ASCII is written as a unicode escape.
    public static void appendQuoted(StringBuilder builder, String raw) {

        // Output is always ASCII, so its length in chars equals its UTF-8 byte count, and BUDGET
        // can be checked with length.
        builder.append('\"');

        int length = raw.length();
        for(int i = 0;i< length; i++) {
            char character = raw.charAt(i);

            if (character == '\"') {
                builder.append("\\\"");
                continue;

            } else if (character == '\\') {
                builder.append("\\\\");
            } else if (' ' <= character ? character < 127 : false) {
                builder.append(character);
            } else {
                builder.append("\\u");
                java.lang.String format = String.format(java.util.Locale.ROOT, "%04x", java.util.Arrays.copyOf(new Object[]{(int) character}, 1));
                builder.append(format);
            }
        }
        builder.append('\"');
    }

    // 2 character indent.
    public static void appendIndent(int depth, StringBuilder builder) {
        // The newline comes first: depth 2 gives a newline and four spaces.
        builder.append('\n');
        for (int i = 0; i < depth; i++) { builder.append("  "); }

    }

    // Writes value as JSON; a negative depth writes it on one line, else pretty-printed at that depth.
    public static void writeValue(Object value, int depth, StringBuilder builder) {

    boolean pretty = depth >= 0;

        if(value == null) {
            builder.append("null");
            return;
        }
        if(value instanceof Boolean) {
            builder.append(((Boolean) value).booleanValue());
            return;
        }
        if(value instanceof Number) {
            // Every number goes through double, so longs above 2^53 can lose precision.
            double number = ((Number) value).doubleValue();
            String numberFormat;

            // JSON has no NaN or infinity, so they are written as null.
            if (Math.abs(number) <= Double.MAX_VALUE) {
                // A whole number below 1e15 is written without a fraction.
                if(number == Math.rint(number)) {

                    double trunc = Math.abs(number);
                    // 3.0 gives 3 and -0.0 gives 0; 1e15 and above keep double form, such as
                    // 1.0E15, which is still valid JSON.
                    if(trunc < 1e15) numberFormat = String.valueOf((long) number);

                    else numberFormat = String.valueOf(number);

                } else {numberFormat = String.valueOf(number); }
            } else {numberFormat = "null"; }

            builder.append(numberFormat);
            return;
        }

        if(value instanceof String) {
            appendQuoted(builder, (String) value);
            return;
        }

        if(value instanceof Map) {
            Map map = (Map) value;
            if(map.isEmpty()) {
                builder.append("{}");

            } else {
                builder.append('{');

                boolean first = true;
                // Write the fields in map order; there is no comma after the last one.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    Object key = entry.getKey();
                    Object entryValue = entry.getValue();
                    if (!first) {
                        builder.append(',');
                    }
                    if (pretty) {
                        appendIndent(depth + 1, builder);
                    }
                    // Keys are written through String.valueOf, so a null key becomes "null".
                    appendQuoted(builder, String.valueOf(key));
                    builder.append(pretty ? ": " : ":");
                    // One-line output keeps depth at -1 all the way down.
                    writeValue(entryValue, pretty ? depth + 1 : depth, builder);

                    first = false;
                }
                if (pretty) {
                    appendIndent(depth, builder);
                }

                builder.append('}');
            }
            return;
        }

        if(value instanceof List) {
            Iterable list = (Iterable) value;
            int index = 0;

            // A list without maps or lists inside stays on one line.
            boolean singleLine = true;

            if(!(list instanceof Collection) || !((Collection) list).isEmpty()) {
                Iterator iterator = list.iterator();
                while(iterator.hasNext()) {
                    Object it = iterator.next();

                    if ((it instanceof Map) || (it instanceof List)) {
                        singleLine = false;
                        break;
                    }
                }
            }

            builder.append('[');

            for(Object item : list) {
                int nextIndex = index + 1;
                if(index < 0) ListChecks.throwIndexOverflow();
                if(index > 0) {
                    // Pretty flat lists read [1, 2, 3]; on one line they read [1,2,3].
                    builder.append((pretty && singleLine) ? ", " : ",");
                }
                if (pretty && !singleLine) {
                    appendIndent(depth + 1, builder);
                }

                writeValue(item, pretty ? depth + 1 : depth, builder);
                index = nextIndex;
            }
            // The closing newline is only added after items, so an empty list stays [].
            if (pretty && !singleLine && !((Collection) value).isEmpty()) appendIndent(depth, builder);
            builder.append(']');
            return;
        }

        // Anything else is written as its string form.
        appendQuoted(builder, value.toString());
    }

}
