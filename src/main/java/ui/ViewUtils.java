/*
 * Collects unrelated static helpers that share no state: directional geometry on Rects for
 * choosing a focus target, scroll metrics from two boundary views, camera2 camera selection and
 * stream intrinsics, parsing of a display/IMU configuration map, numeric clamps and formatting,
 * theme attribute lookups, version-dependent EdgeEffect and system-bar calls, and locating a
 * metadata block in a memory-mapped buffer. Both camera helpers build their stream plans from
 * getDisplaySize, so they work from the same target resolution. isBetterFocusCandidate builds on
 * isOverlappingInDirection and gapInDirection, and both theme readers go through
 * resolveThemeAttribute. Direction arguments use the View focus constants 17, 33, 66 and 130
 * (left, up, right, down), and other values throw IllegalArgumentException.
 */
package ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.EdgeEffect;

import b1.State;
import b1.LayoutManager;

import kotlin.Pair;

import app.camera.CameraCandidate;
import app.camera.CameraInfoReader;
import app.camera.CameraStreamInfo;
import app.camera.FrameSize;
import app.camera.StreamIntrinsics;
import app.camera.StreamPlan;

import glasses.usb.KnownImuDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import l0.WindowCompat;
import kotlin.jvm.internal.Intrinsics;

/**
 * Every member is static, so callers reach the helpers through the class name without an instance.
 */
public abstract class ViewUtils implements o0.f_2 {
    /**
     * Accepts only a Double holding a whole number in 0..65535 and returns it as an Integer;
     * anything else, including an Integer object, a String or null, gives null. For example 42.0
     * gives 42, while 42.5, -1.0 and 65536.0 give null.
     */
    public static Integer asUnsignedShort(Object obj) {
        Double d;
        if (obj instanceof Double) {
            d = (Double) obj;
        } else {
            d = null;
        }
        // NaN fails the rint comparison because NaN never equals itself, so it also yields null.
        if (d == null || d != Math.rint(d) || 0.0d > d || d > 65535.0d) {
            return null;
        }
        return Integer.valueOf((int) d.doubleValue());
    }

    /**
     * Decides whether rect2 is a better focus target than rect3 when moving in direction i from
     * rect. rect2 can only win if it shares rect's perpendicular band and rect3 does not. It then
     * wins outright when rect3 is not wholly beyond rect in that direction, or when the move is
     * left or right. For up and down moves it wins only when its gap is smaller than the distance
     * to rect3's far edge.
     */
    public static boolean isBetterFocusCandidate(int i, Rect rect, Rect rect2, Rect rect3) {
        boolean isOverlappingInDirection = isOverlappingInDirection(i, rect, rect2);
        if (!isOverlappingInDirection(i, rect, rect3) && isOverlappingInDirection) {
            // Each case returns true when rect3 reaches back past rect's leading edge, meaning
            // rect3 does not lie fully on the far side of rect; otherwise the comparison goes on
            // below.
            switch (i) {
                case 17:
                    if (rect.left < rect3.right) {
                        return true;
                    }
                    break;
                case 33:
                    if (rect.top < rect3.bottom) {
                        return true;
                    }
                    break;
                case 66:
                    if (rect.right > rect3.left) {
                        return true;
                    }
                    break;
                case 130:
                    if (rect.bottom > rect3.top) {
                        return true;
                    }
                    break;
                default:
                    throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
            }
            // Left and right moves end here with rect2 winning, so only up and down moves compare
            // distances.
            if (i != 17 && i != 66) {
                int gapInDirection = gapInDirection(i, rect, rect2);
                // For up the distance is rect.top - rect3.top, and for down it is rect3.bottom -
                // rect.bottom, floored at 1. Example for up: rect.top 500 and rect2.bottom 450
                // give a gap of 50, rect3.top 300 gives 200, and 50 < 200 makes rect2 better.
                int max = Math.max(1, i != 17 ? i != 33 ? i != 66 ? i != 130 ? 0 : rect3.bottom - rect.bottom : rect3.right - rect.right : rect.top - rect3.top : rect.left - rect3.left);
                if (gapInDirection >= max) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Tests whether rect2's span perpendicular to direction i overlaps rect's span: vertical spans
     * for left and right, horizontal spans for up and down. Edges are inclusive, so rects that
     * only touch count as overlapping. For example, rect 0..100 and rect2 100..150 vertically
     * overlap for a left move.
     */
    public static boolean isOverlappingInDirection(int i, Rect rect, Rect rect2) {
        boolean z;
        switch (i) {
            case 17:
            case 66:
                if (rect2.bottom >= rect.top && rect2.top <= rect.bottom) {
                    z = true;
                } else {
                    z = false;
                }
                return z;
            case 33:
            case 130:
                if (rect2.right >= rect.left && rect2.left <= rect.right) {
                    z = true;
                } else {
                    z = false;
                }
                return z;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * Lists every camera and builds a CameraStreamInfo for each through CameraInfoReader. It flags
     * each one as usable or not against the display size, lets CameraInfoReader.pickBestCandidate
     * choose, and maps the winner back to its CameraStreamInfo by camera id. Returns null when
     * there is no CameraManager, when listing ids fails, when no candidate is picked, or when the
     * picked id has no match.
     */
    public static CameraStreamInfo findPreferredCamera(Context context) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(CameraManager.class);
        if (cameraManager == null) {
            return null;
        }
        ArrayList<CameraStreamInfo> arrayList;
        try {
            String[] cameraIdList = cameraManager.getCameraIdList();
            Intrinsics.checkNotNullExpressionValue(cameraIdList, "getCameraIdList(...)");
            arrayList = new ArrayList<>();
            for (String str : cameraIdList) {
                CameraStreamInfo cameraStreamInfo = null;
                // A camera whose characteristics cannot be read or built is skipped rather than
                // failing the whole scan.
                try {
                    Intrinsics.checkNotNull(str);
                    CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(str);
                    Intrinsics.checkNotNullExpressionValue(cameraCharacteristics, "getCameraCharacteristics(...)");
                    cameraStreamInfo = CameraInfoReader.buildCameraInfo(str, cameraCharacteristics);
                } catch (Exception unused) {
                }
                if (cameraStreamInfo != null) {
                    arrayList.add(cameraStreamInfo);
                }
            }
        } catch (Exception unused2) {
            // Only a failure outside the per-camera try, such as from getCameraIdList, aborts the
            // scan.
            return null;
        }
        // The pair from getDisplaySize holds width first and height second.
        Pair displaySize = getDisplaySize(context);
        int intValue = ((Number) displaySize.getFirst()).intValue();
        int intValue2 = ((Number) displaySize.getSecond()).intValue();
        ArrayList arrayList2 = new ArrayList(c3.k_2.B(arrayList));
        for (CameraStreamInfo cameraStreamInfo2 : arrayList) {
            String str2 = cameraStreamInfo2.cameraId;
            boolean z = cameraStreamInfo2.facingBack;
            boolean z2 = cameraStreamInfo2.logical;
            // A candidate is marked usable only when its capabilities hold 0 and at
            // least one stream plan fits the display size.
            if (kotlin.collections.ArraysKt.contains(cameraStreamInfo2.capabilities, 0) && !CameraInfoReader.buildPlans(cameraStreamInfo2.yuvSizes, intValue, intValue2).isEmpty()) {
                arrayList2.add(new CameraCandidate(str2, z, z2, true));
            } else {
                // Cameras that fail the test still become candidates, flagged false, so the picker
                // sees every camera that was read.
                arrayList2.add(new CameraCandidate(str2, z, z2, false));
            }
        }
        CameraCandidate pickBestCandidate = CameraInfoReader.pickBestCandidate(arrayList2);
        if (pickBestCandidate != null) {
            Object obj = null;
            // Linear search for the first CameraStreamInfo whose id equals the chosen candidate's
            // id.
            Iterator it = arrayList.iterator();
            while (true) {
                if (it.hasNext()) {
                    Object next = it.next();
                    if (Intrinsics.areEqual(((CameraStreamInfo) next).cameraId, pickBestCandidate.cameraId)) {
                        obj = next;
                        break;
                    }
                } else {
                    break;
                }
            }
            CameraStreamInfo cameraStreamInfo3 = (CameraStreamInfo) obj;
            if (cameraStreamInfo3 != null) {
                return cameraStreamInfo3;
            }
        }
        return null;
    }

    /**
     * Clamps i into i2..i3 without checking the range. The lower bound is tested first, so with i2
     * > i3 the result is always i2 or i3. Example: clampInt(15, 0, 10) gives 10.
     */
    public static int clampInt(int i, int i2, int i3) {
        if (i < i2) {
            return i2;
        }
        if (i > i3) {
            return i3;
        }
        return i;
    }

    /**
     * Clamps d into d2..d3 and throws IllegalArgumentException when d2 > d3. A NaN value fails
     * both comparisons and is returned unchanged, and a NaN bound makes d2 > d3 false, so it does
     * not throw. Example: clampDouble(-0.5, 0.0, 1.0) gives 0.0.
     */
    public static double clampDouble(double d, double d2, double d3) {
        if (!(d2 > d3)) {
            if (d < d2) {
                return d2;
            }
            if (d > d3) {
                return d3;
            }
            return d;
        }
        throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + d3 + " is less than minimum " + d2 + ".");
    }

    /**
     * Same rules as clampDouble, for floats: an empty range throws and a NaN value passes through.
     */
    public static float clampFloat(float f, float f2, float f3) {
        if (!(f2 > f3)) {
            if (f < f2) {
                return f2;
            }
            if (f > f3) {
                return f3;
            }
            return f;
        }
        throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + f3 + " is less than minimum " + f2 + ".");
    }

    /**
     * Clamps i into 0..i2 and throws IllegalArgumentException when i2 is negative. i2 = 0 is
     * allowed and maps every value to 0. Example: clampToMax(-3, 10) gives 0 and clampToMax(15,
     * 10) gives 10.
     */
    public static int clampToMax(int i, int i2) {
        if (i2 < 0) {
            throw new IllegalArgumentException(androidx.activity.p_2.i("Cannot coerce value to an empty range: maximum ", i2, " is less than minimum 0."));
        }
        if (i < 0) {
            return 0;
        }
        if (i > i2) {
            return i2;
        }
        return i;
    }

    /**
     * Scroll range bounded by view and view2. With z false it is |H(view) - H(view2)| + 1, so H
     * values 3 and 7 give 5. With z true it is the pixel span from orientationHelper.e(view) to
     * orientationHelper.b(view2), capped by orientationHelper.l().
     */
    public static int computeScrollDistance(State state, androidx.emoji2.text.OrientationHelper orientationHelper, View view, View view2, LayoutManager layoutManager, boolean z) {
        // The same guard opens all three scroll helpers: a zero from layoutManager.v() or
        // state.b(), or a null view, yields 0.
        if (layoutManager.v() == 0 || state.b() == 0 || view == null || view2 == null) {
            return 0;
        }
        if (!z) {
            return Math.abs(LayoutManager.H(view) - LayoutManager.H(view2)) + 1;
        }
        return Math.min(orientationHelper.l(), orientationHelper.b(view2) - orientationHelper.e(view));
    }

    /**
     * Scroll offset from view and view2. The start value is the smaller of their H values, floored
     * at 0. With z2 set it is instead counted from the other end as state.b() - max - 1, floored
     * at 0. Example: state.b() 20 and H values 3 and 7 give 3, or 20 - 7 - 1 = 12 with z2.
     */
    public static int computeScrollOffset(State state, androidx.emoji2.text.OrientationHelper orientationHelper, View view, View view2, LayoutManager layoutManager, boolean z, boolean z2) {
        if (layoutManager.v() == 0 || state.b() == 0 || view == null || view2 == null) {
            return 0;
        }
        int min = Math.min(LayoutManager.H(view), LayoutManager.H(view2));
        int max = Math.max(LayoutManager.H(view), LayoutManager.H(view2));
        if (z2) {
            min = Math.max(0, (state.b() - max) - 1);
        } else {
            min = Math.max(0, min);
        }
        if (!z) {
            return min;
        }
        // With z, the offset is multiplied by the average pixels per item, which is (b(view2) -
        // e(view)) over the item span, and k() - e(view) is added before rounding. Example: 500
        // pixels over 5 items is 100 per item, so an offset of 3 plus a k() - e(view) term of 40
        // gives 340.
        return Math.round((min * (((float) Math.abs(orientationHelper.b(view2) - orientationHelper.e(view))) / (Math.abs(LayoutManager.H(view) - LayoutManager.H(view2)) + 1))) + (orientationHelper.k() - orientationHelper.e(view)));
    }

    /**
     * Scroll extent is state.b() when z is false. Otherwise it is state.b() scaled by the pixel
     * span of view..view2 divided by the item span |H(view) - H(view2)| + 1, truncated by the int
     * cast. Example: 500 pixels over 5 items with state.b() 20 gives 100 * 20 = 2000.
     */
    public static int computeScrollExtent(State state, androidx.emoji2.text.OrientationHelper orientationHelper, View view, View view2, LayoutManager layoutManager, boolean z) {
        if (layoutManager.v() == 0 || state.b() == 0 || view == null || view2 == null) {
            return 0;
        }
        if (!z) {
            return state.b();
        }
        return (int) ((((float) (orientationHelper.b(view2) - orientationHelper.e(view))) / (Math.abs(LayoutManager.H(view) - LayoutManager.H(view2)) + 1)) * state.b());
    }

    /**
     * Builds a KnownImuDevice from a loosely typed map, putting a default in place of any missing
     * or ill-typed entry rather than failing. headFromImu must be a list of exactly nine finite
     * Doubles, or the identity matrix is used. displayLatencyMs must be a Double within 0..200, or
     * 20 is used. id and name default to the empty string and imuLink to "none". Only Double
     * values count as numbers, so an Integer entry is treated as missing.
     */
    public static KnownImuDevice parseDisplayConfig(Map map) {
        double[] dArr = null;
        double d;
        Double obj;
        String str;
        String obj2;
        String str2;
        Iterable iterable;
        Object obj4 = map.get("headFromImu");
        if (obj4 instanceof List) {
            iterable = (List) obj4;
        } else {
            iterable = null;
        }
        ArrayList arrayList = null;
        if (iterable != null) {
            arrayList = new ArrayList(c3.k_2.B(iterable));
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                Double d2 = null;
                // Non-Double elements are kept as null, so the size check below still counts them
                // and the finiteness check then rejects the list.
                if (next instanceof Double) {
                    d2 = (Double) next;
                }
                arrayList.add(d2);
            }
        }
        // Use the given 3x3 matrix only if all nine entries are finite numbers.
        if (arrayList != null && arrayList.size() == 9) {
            ListIterator listIterator = arrayList.listIterator();
            while (true) {
                if (listIterator.hasNext()) {
                    Double d3 = (Double) listIterator.next();
                    // Math.abs(x) <= Double.MAX_VALUE is false for NaN and both infinities, so one
                    // such entry, or one null, stops the loop without building dArr.
                    if (!(d3 != null && Math.abs(d3.doubleValue()) <= Double.MAX_VALUE)) {
                        break;
                    }
                } else {
                    double[] dArr2 = new double[9];
                    for (int i = 0; i < 9; i++) {
                        Object obj5 = arrayList.get(i);
                        Intrinsics.checkNotNull(obj5);
                        dArr2[i] = ((Number) obj5).doubleValue();
                    }
                    dArr = dArr2;
                    break;
                }
            }
        }
        if (dArr == null) {
            // A copy, so the returned device does not share the array with
            // KnownImuDevice.IDENTITY.
            dArr = Arrays.copyOf(KnownImuDevice.IDENTITY, 9);
            Intrinsics.checkNotNullExpressionValue(dArr, "copyOf(...)");
        }
        Object obj6 = map.get("displayLatencyMs");
        if (obj6 instanceof Double) {
            obj = (Double) obj6;
        } else {
            obj = null;
        }
        if (obj != null) {
            double doubleValue = obj.doubleValue();
            // The bounds are inclusive: 0.0 and 200.0 are kept, while 200.5 or NaN falls back to
            // 20.0.
            if (!(0.0d <= doubleValue) || !(doubleValue <= 200.0d)) {
                obj = null;
            }
            if (obj != null) {
                d = obj;
            } else {
                d = 20.0d;
            }
        } else {
            d = 20.0d;
        }
        Object obj7 = map.get("id");
        String str3 = null;
        if (obj7 instanceof String) {
            str = (String) obj7;
        } else {
            str = null;
        }
        if (str == null) {
            str = "";
        }
        Object obj8 = map.get("name");
        if (obj8 instanceof String) {
            obj2 = (String) obj8;
        } else {
            obj2 = null;
        }
        if (obj2 != null) {
            str3 = obj2;
        }
        if (str3 == null) {
            str3 = "";
        }
        Object obj9 = map.get("imuLink");
        if (obj9 instanceof String) {
            str2 = (String) obj9;
        } else {
            str2 = null;
        }
        if (str2 == null) {
            str2 = "none";
        }
        // Latency is passed in seconds, so the default of 20 ms becomes 0.02.
        return new KnownImuDevice(str, str3, str2, dArr, d / 1000.0d);
    }

    /**
     * Locale.ROOT keeps the decimal separator a period whatever the device locale. Example:
     * 3.14159 gives 3.14 and 2.0 gives 2.00.
     */
    public static String formatTwoDecimals(double d) {
        return String.format(Locale.ROOT, "%.2f", Arrays.copyOf(new Object[]{Double.valueOf(d)}, 1));
    }

    /**
     * Before API 31 no distance is available, so 0 is reported.
     */
    public static float getEdgeDistance(EdgeEffect edgeEffect) {
        if (Build.VERSION.SDK_INT >= 31) {
            return o0.EdgeEffectApi31Impl.getDistance(edgeEffect);
        }
        return 0.0f;
    }

    /**
     * Computes intrinsics for the first stream plan that CameraInfoReader.buildPlans offers for
     * the display size. cameraStreamInfo.computeCropTransform is tried first. Only if it returns
     * null does a pinhole model from the first focal length and the sensor width apply. Returns
     * null when no plan exists or the fallback lacks data.
     */
    public static StreamIntrinsics createCameraIntrinsics(CameraStreamInfo cameraStreamInfo, Context context) {
        Float f;
        Pair displaySize = getDisplaySize(context);
        int intValue = ((Number) displaySize.getFirst()).intValue();
        int intValue2 = ((Number) displaySize.getSecond()).intValue();
        StreamPlan streamPlan = (StreamPlan) kotlin.collections.CollectionsKt.firstOrNull(CameraInfoReader.buildPlans(cameraStreamInfo.yuvSizes, intValue, intValue2));
        if (streamPlan == null) {
            return null;
        }
        // The plan's track size is preferred, and the display size is used only when track is
        // null.
        FrameSize size2 = streamPlan.track;
        if (size2 == null) {
            size2 = streamPlan.display;
        }
        int i = size2.width;
        int i2 = size2.height;
        boolean hasModeZero = kotlin.collections.ArraysKt.contains(cameraStreamInfo.distortionModes, 0);
        StreamIntrinsics computeCropTransform = cameraStreamInfo.computeCropTransform(i, i2, null, hasModeZero);
        if (computeCropTransform != null) {
            return computeCropTransform;
        }
        float[] fArr = cameraStreamInfo.focalLengths;
        // An empty focalLengths array, a sensorSize shorter than two values, or a sensor width of
        // zero or less all end in null.
        if (fArr.length == 0) {
            f = null;
        } else {
            f = Float.valueOf(fArr[0]);
        }
        if (f != null) {
            float floatValue = f.floatValue();
            float[] fArr2 = cameraStreamInfo.sensorSize;
            if (fArr2 != null && fArr2.length >= 2) {
                float f2 = fArr2[0];
                if (!(f2 <= 0.0f)) {
                    int width = cameraStreamInfo.activeRegion.width;
                    // This works out to focal length over sensor width times the frame width i.
                    // Example: 4.0 / 6.4 * 1920 = 1200.
                    double d = (double) (floatValue / f2 * width * i) / width;
                    // Both focal terms get the same value and the principal point is the pixel
                    // centre, for example (1920 - 1) / 2 = 959.5. The fifth value is 0.
                    return new StreamIntrinsics(d, d, (i - 1) / 2.0, (i2 - 1) / 2.0, 0.0, i, i2);
                }
            }
        }
        return null;
    }

    /**
     * Tests whether rect2 lies in direction i from rect. For left, rect must reach past rect2 on
     * the right, or start at or beyond rect2's right edge, and rect.left must exceed rect2.left.
     * Example for left: rect 100..200 and rect2 0..50 pass both tests, while rect2 150..250 fails.
     */
    public static boolean isInDirection(int i, Rect rect, Rect rect2) {
        boolean z = false;
        switch (i) {
            case 17:
                if (rect.right > rect2.right || rect.left >= rect2.right) {
                    z = true;
                }
                return z && rect.left > rect2.left;
            case 33:
                if (rect.bottom > rect2.bottom || rect.top >= rect2.bottom) {
                    z = true;
                }
                return z && rect.top > rect2.top;
            case 66:
                if (rect.left < rect2.left || rect.right <= rect2.left) {
                    z = true;
                }
                return z && rect.right < rect2.right;
            case 130:
                if (rect.top < rect2.top || rect.bottom <= rect2.top) {
                    z = true;
                }
                return z && rect.bottom < rect2.bottom;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * Gap along direction i from rect's leading edge to rect2's facing edge, floored at 0 when
     * they overlap. Example for left: rect.left 100 and rect2.right 60 give 40, while rect2.right
     * 120 gives 0.
     */
    public static int gapInDirection(int i, Rect rect, Rect rect2) {
        if (i == 17) {
            return Math.max(0, rect.left - rect2.right);
        }
        if (i == 33) {
            return Math.max(0, rect.top - rect2.bottom);
        }
        if (i == 66) {
            return Math.max(0, rect2.left - rect.right);
        }
        if (i == 130) {
            return Math.max(0, rect2.top - rect.bottom);
        }
        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    }

    /**
     * Distance between centres on the axis perpendicular to i: vertical centres for left and
     * right, horizontal centres for up and down. Centres use integer halving, so a width of 5 puts
     * the centre at left + 2.
     */
    public static int centerDistanceInDirection(int i, Rect rect, Rect rect2) {
        if (i != 17 && i != 66) {
            if (i != 33 && i != 130) {
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
            }
            return Math.abs((rect.left + (rect.width() / 2)) - (rect2.left + (rect2.width() / 2)));
        }
        return Math.abs((rect.top + (rect.height() / 2)) - (rect2.top + (rect2.height() / 2)));
    }

    /**
     * Returns the distance the EdgeEffect consumed. On API 31 and up that comes from
     * onPullDistance. Older versions only have onPull, so the full requested f is reported as
     * consumed.
     */
    public static float pullEdgeDistance(EdgeEffect edgeEffect, float f, float f2) {
        if (Build.VERSION.SDK_INT >= 31) {
            return o0.EdgeEffectApi31Impl.onPullDistance(edgeEffect, f, f2);
        }
        o0.EdgeEffectApi21Impl.onPull(edgeEffect, f, f2);
        return f;
    }

    /**
     * Locates a metadata block through a big-endian directory in the mapped buffer and wraps it in
     * an s0.MetadataList. The directory holds up to 100 records of 16 bytes each: tag, 4 skipped
     * bytes, offset, 4 skipped bytes. The tagged table then lists 12-byte entries: tag, offset,
     * and an ignored int. The matching entry's offset is relative to the table, and the block it
     * points at is read little-endian.
     */
    public static s0.MetadataList readMetadata(MappedByteBuffer mappedByteBuffer) {
        try {
            // A duplicate shares the bytes but keeps its own position and byte order, so the
            // caller's buffer state is left untouched.
            ByteBuffer duplicate = mappedByteBuffer.duplicate();
            duplicate.order(ByteOrder.BIG_ENDIAN);
            ((Buffer) duplicate).position(duplicate.position() + 4);
            // Unsigned 16-bit record count; a count above 100 is rejected.
            int i = duplicate.getShort() & 65535;
            if (i > 100) {
                throw new IOException("Cannot read metadata.");
            }
            ((Buffer) duplicate).position(duplicate.position() + 6);
            int i2 = 0;
            long j = -1;
            while (true) {
                if (i2 >= i) {
                    // Running through all records without a match keeps j at -1, which leads to
                    // the IOException below.
                    j = -1;
                    break;
                }
                int i3 = duplicate.getInt();
                ((Buffer) duplicate).position(duplicate.position() + 4);
                long j2 = 4294967295L & duplicate.getInt();
                ((Buffer) duplicate).position(duplicate.position() + 4);
                // 'meta' table tag
                if (1835365473 == i3) {
                    j = j2;
                    break;
                }
                i2++;
            }
            // Jumps to the table's absolute offset j, skips 12 bytes of its header, then reads the
            // unsigned entry count.
            if (j != -1) {
                ((Buffer) duplicate).position(duplicate.position() + ((int) (j - duplicate.position())));
                ((Buffer) duplicate).position(duplicate.position() + 12);
                long j3 = 4294967295L & duplicate.getInt();
                int i4 = 0;
                while (i4 < j3) {
                    int i5 = duplicate.getInt();
                    long j4 = 4294967295L & duplicate.getInt();
                    duplicate.getInt();
                    // 'Emji' or 'emji' entry tag
                    if (1164798569 != i5 && 1701669481 != i5) {
                        i4++;
                        continue;
                    }
                    ((Buffer) duplicate).position((int) (j4 + j));
                    // The block starts at j plus the entry offset, and from here on ints are read
                    // little-endian.
                    s0.MetadataList metadata = new s0.MetadataList();
                    duplicate.order(ByteOrder.LITTLE_ENDIAN);
                    // The first int at the block start is added to the start to give a. The int
                    // stored at a is subtracted from a to give b, the short at b goes into c, and
                    // the buffer itself is kept in d. Example: a block at 1000 holding 16 gives a
                    // = 1016, and an int 8 there gives b = 1008.
                    int position = duplicate.position() + duplicate.getInt(duplicate.position());
                    metadata.d = duplicate;
                    metadata.a = position;
                    int i6 = duplicate.getInt(position);
                    int i7 = metadata.a;
                    metadata.b = i7 - i6;
                    metadata.c = ((ByteBuffer) metadata.d).getShort(metadata.b);
                    return metadata;
                }
            }
            // Reached when the tagged table is absent or has no matching entry.
            throw new IOException("Cannot read metadata.");
        } catch (Throwable thrown) {
            // Every Throwable is rethrown unchanged without wrapping, including the IOExceptions
            // above and buffer underflows from a truncated buffer.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads the stream to its end into a byte array. The output buffer starts at the larger of
     * available() and 8192 bytes to limit regrowth. The stream is not closed here, so the caller
     * keeps ownership of it.
     */
    public static final byte[] readAllBytes(InputStream inputStream) throws IOException {
        int available = inputStream.available();
        if (available < 8192) {
            available = 8192;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(available);
        byte[] bArr = new byte[8192];
        int read = inputStream.read(bArr);
        // Only -1 ends the loop; a read of 0 bytes just tries again.
        while (read >= 0) {
            byteArrayOutputStream.write(bArr, 0, read);
            read = inputStream.read(bArr);
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        Intrinsics.checkNotNullExpressionValue(byteArray, "toByteArray(...)");
        return byteArray;
    }

    /**
     * Resolves attribute i in the context's theme, following references. Returns null rather than
     * throwing when the theme does not define it.
     */
    public static TypedValue resolveThemeAttribute(Context context, int i) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(i, typedValue, true)) {
            return typedValue;
        }
        return null;
    }

    /**
     * Returns the theme's boolean for attribute i, or z when it is unset or not stored as a
     * boolean. Type 18 is TypedValue.TYPE_INT_BOOLEAN, where any nonzero data means true.
     */
    public static boolean getThemeBoolean(Context context, int i, boolean z) {
        TypedValue resolveThemeAttribute = resolveThemeAttribute(context, i);
        if (resolveThemeAttribute != null && resolveThemeAttribute.type == 18) {
            if (resolveThemeAttribute.data != 0) {
                return true;
            }
            return false;
        }
        return z;
    }

    /**
     * Works like resolveThemeAttribute but throws IllegalArgumentException when the theme lacks
     * the attribute. The message names the caller str and the attribute's resource name.
     */
    public static TypedValue getRequiredThemeAttribute(int i, Context context, String str) {
        TypedValue resolveThemeAttribute = resolveThemeAttribute(context, i);
        if (resolveThemeAttribute != null) {
            return resolveThemeAttribute;
        }
        throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", Arrays.copyOf(new Object[]{str, context.getResources().getResourceName(i)}, 2)));
    }

    /**
     * Physical pixel size of display 0 as (width, height), taken from its current mode. Falls back
     * to 1080 x 1920 when the DisplayManager or the display is unavailable.
     */
    public static Pair getDisplaySize(Context context) {
        Display.Mode mode;
        Display display;
        DisplayManager displayManager = (DisplayManager) context.getSystemService(DisplayManager.class);
        if (displayManager == null || (display = displayManager.getDisplay(0)) == null) {
            mode = null;
        } else {
            mode = display.getMode();
        }
        return new Pair(Integer.valueOf(mode != null ? mode.getPhysicalWidth() : 1080), Integer.valueOf(mode != null ? mode.getPhysicalHeight() : 1920));
    }

    /**
     * Chooses by API level: 35 and up delegates to WindowCompat.c, 30 and up to WindowCompat.b,
     * and older versions edit the decor view's system UI visibility flags directly.
     */
    public static void setSystemBarsLightAppearance(Window window, boolean z) {
        int systemUiVisibility;
        int systemUiVisibility2;
        if (Build.VERSION.SDK_INT >= 35) {
            WindowCompat.c(window, z);
            return;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            WindowCompat.b(window, z);
            return;
        }
        View decorView = window.getDecorView();
        // 0x700: layout-stable, layout-hide-navigation and layout-fullscreen flags
        if (z) {
            // With z the three flags are cleared and all other bits are kept; without z they are
            // set.
            systemUiVisibility = decorView.getSystemUiVisibility();
            systemUiVisibility2 = systemUiVisibility & ~0x700;
        } else {
            systemUiVisibility = decorView.getSystemUiVisibility();
            systemUiVisibility2 = systemUiVisibility | 0x700;
        }
        decorView.setSystemUiVisibility(systemUiVisibility2);
    }

    public static void tintDrawable(Drawable drawable, int i) {
        drawable.setTint(i);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
