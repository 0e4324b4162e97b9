/*
 * Converts a color string into a packed ARGB int, or null when the text is not understood.
 * parseColor normalizes the input, then tries in order a lookup in namedColors, a "#" hex form of
 * 3, 4, 6 or 8 digits, and an rgb()/rgba() form whose channels go through parseChannel. Every
 * successful non-null path ends in argb, which caps each component at 255 and packs the four
 * bytes.
 */
package app.player;

import android.graphics.Color;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;


public abstract class ColorParser {
    /**
     * Filled once by the static block as a Map from lowercase name to boxed int; parseColor looks
     * up already-lowercased input, so any key added here must be lowercase to be found.
     */
    public static final Object namedColors;

    static {
        // Values are signed ARGB ints. "gray" and "grey" share one value.
        Pair[] colorPairs = new Pair[16];
        colorPairs[0] = new Pair("white", Color.WHITE);
        colorPairs[1] = new Pair("black", Color.BLACK);
        colorPairs[2] = new Pair("red", Color.RED);
        colorPairs[3] = new Pair("green", -16744448);
        colorPairs[4] = new Pair("blue", Color.BLUE);
        colorPairs[5] = new Pair("yellow", Color.YELLOW);
        colorPairs[6] = new Pair("orange", -23296);
        colorPairs[7] = new Pair("gold", -10496);
        colorPairs[8] = new Pair("gray", -8355712);
        colorPairs[9] = new Pair("grey", -8355712);
        colorPairs[10] = new Pair("silver", -4144960);
        colorPairs[11] = new Pair("purple", -8388480);
        colorPairs[12] = new Pair("pink", -16181);
        colorPairs[13] = new Pair("cyan", Color.CYAN);
        colorPairs[14] = new Pair("magenta", Color.MAGENTA);
        colorPairs[15] = new Pair("transparent", Color.TRANSPARENT);
        namedColors = kotlin.collections.MapsKt.mapOf(colorPairs);
    }

    /**
     * Packs alpha, red, green and blue into bits 31-24, 23-16, 15-8 and 7-0, capping any argument
     * above 255 first, so argb(255, 300, 0, 0) equals argb(255, 255, 0, 0); alpha 255 makes the
     * result a negative int.
     */
    public static int argb(int alpha, int red, int green, int blue) {
        return (kotlin.ranges.RangesKt.coerceAtMost(alpha, 255) << 24) | (kotlin.ranges.RangesKt.coerceAtMost(red, 255) << 16) | (kotlin.ranges.RangesKt.coerceAtMost(green, 255) << 8) | kotlin.ranges.RangesKt.coerceAtMost(blue, 255);
    }

    public static Integer parseColor(String input) {
        // Trimming and lowercasing with Locale.ROOT make names and hex digits case-insensitive
        // regardless of device language, so " Red " and "#FFF" behave like "red" and "#fff".
        String lower = kotlin.text.StringsKt.trim(input).toString().toLowerCase(Locale.ROOT);
        if (lower.length() == 0) {
            return null;
        }
        Number namedMatch = (Number) ((Map) namedColors).get(lower);
        if (namedMatch != null) {
            return Integer.valueOf(namedMatch.intValue());
        }
        if (kotlin.text.StringsKt.startsWith(lower, "#", false)) {
            String substring = lower.substring(1);
            // Every character after "#" must be a hex digit; a lone "#" passes with zero
            // characters and is then rejected by the length checks.
            for (int i2 = 0; i2 < substring.length(); i2++) {
                if (Character.digit(substring.charAt(i2), 16) < 0) {
                    return null;
                }
            }
            int length = substring.length();
            // Each short-form digit d becomes d * 17, repeating the nibble into a byte: "#f80"
            // gives 15*17 = 255, 8*17 = 136 and 0, so argb(255, 255, 136, 0).
            if (length == 3) {
                return argb(255, Character.digit(substring.charAt(0), 16) * 17, Character.digit(substring.charAt(1), 16) * 17, Character.digit(substring.charAt(2), 16) * 17);
            }
            // The fourth digit is alpha, placed last as in #RGBA, so "#f008" yields red 255 with
            // alpha 8*17 = 136.
            if (length == 4) {
                return argb(Character.digit(substring.charAt(3), 16) * 17, Character.digit(substring.charAt(0), 16) * 17, Character.digit(substring.charAt(1), 16) * 17, Character.digit(substring.charAt(2), 16) * 17);
            }
            if (length == 6) {
                String redHex = substring.substring(0, 2);
                k1.q_2.b(16);
                int red = Integer.parseInt(redHex, 16);
                String greenHex = substring.substring(2, 4);
                k1.q_2.b(16);
                int green = Integer.parseInt(greenHex, 16);
                String blueHex = substring.substring(4, 6);
                k1.q_2.b(16);
                return argb(255, red, green, Integer.parseInt(blueHex, 16));
            }
            if (length != 8) {
                return null;
            }
            // Eight digits are read as RRGGBBAA with alpha in the final pair, so "#ff000080" is
            // red with alpha 0x80 = 128.
            String alphaHex = substring.substring(6, 8);
            k1.q_2.b(16);
            int alpha = Integer.parseInt(alphaHex, 16);
            String redHex = substring.substring(0, 2);
            k1.q_2.b(16);
            int red = Integer.parseInt(redHex, 16);
            String greenHex = substring.substring(2, 4);
            k1.q_2.b(16);
            int green = Integer.parseInt(greenHex, 16);
            String blueHex = substring.substring(4, 6);
            k1.q_2.b(16);
            return argb(alpha, red, green, Integer.parseInt(blueHex, 16));
        }
        // matchEntire requires the whole string to be rgb(...) or rgba(...); group 1 is the text
        // between the parentheses, and either prefix accepts three or four values.
        kotlin.text.MatchResult match = new kotlin.text.Regex("^rgba?\\(([^)]*)\\)$").matchEntire(lower);
        if (match == null) {
            return null;
        }
        // Splitting on comma, space and slash lets "255,0,0", "255 0 0" and "255 0 0 / 0.5" all
        // parse; the empty tokens produced by ", " are dropped below before counting.
        Iterable parts = regex.DelimitedRangesSequence.split(match.getGroupValues().get(1), new char[]{',', ' ', '/'});
        ArrayList<String> trimmedParts = new ArrayList<>(c3.k_2.B(parts));
        for (String part : (Iterable<String>) parts) {
            trimmedParts.add(kotlin.text.StringsKt.trim(part).toString());
        }
        ArrayList<String> channelStrings = new ArrayList<>();
        for (String part : trimmedParts) {
            if (part.length() > 0) {
                channelStrings.add(part);
            }
        }
        if (channelStrings.size() != 3 && channelStrings.size() != 4) {
            return null;
        }
        Number rChannel = parseChannel(channelStrings.get(0));
        if (rChannel == null) {
            return null;
        }
        int rValue = rChannel.intValue();
        Number gChannel = parseChannel(channelStrings.get(1));
        if (gChannel == null) {
            return null;
        }
        int gValue = gChannel.intValue();
        Number bChannel = parseChannel(channelStrings.get(2));
        if (bChannel == null) {
            return null;
        }
        int bValue = bChannel.intValue();
        int aValue = 255;
        // Alpha is a fraction of one or a percentage scaled to 0-255 with ties rounded up: "0.5"
        // and "50%" both give 127.5, which becomes 128.
        if (channelStrings.size() == 4) {
            String aString = channelStrings.get(3);
            Double aDouble;
            if (kotlin.text.StringsKt.endsWith(aString, "%", false)) {
                Double percent = kotlin.text.StringsKt.toDoubleOrNull(kotlin.text.StringsKt.dropLast(aString, 1));
                aDouble = percent != null ? percent / 100 : null;
            } else {
                aDouble = kotlin.text.StringsKt.toDoubleOrNull(aString);
            }
            if (aDouble == null) {
                return null;
            }
            aValue = kotlin.math.MathKt.roundToInt(aDouble.doubleValue() * 255);
        }
        return argb(aValue, rValue, gValue, bValue);
    }

    /**
     * Reads one component as a plain number rounded to the nearest int, so "12.6" gives 13, or as
     * a percentage times 2.55, so "100%" gives 255; unparseable text returns null, and values
     * above 255 are capped later by argb.
     */
    public static final Integer parseChannel(String input) {
        int channelValue;
        if (kotlin.text.StringsKt.endsWith(input, "%", false)) {
            Double percent = kotlin.text.StringsKt.toDoubleOrNull(kotlin.text.StringsKt.dropLast(input, 1));
            if (percent == null) {
                return null;
            }
            channelValue = kotlin.math.MathKt.roundToInt(percent.doubleValue() * 2.55d);
        } else {
            Double value = kotlin.text.StringsKt.toDoubleOrNull(input);
            if (value == null) {
                return null;
            }
            channelValue = kotlin.math.MathKt.roundToInt(value.doubleValue());
        }
        return Integer.valueOf(channelValue);
    }
}
