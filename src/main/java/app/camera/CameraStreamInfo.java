/*
 * Immutable snapshot of one camera's static characteristics, with helpers that derive values from
 * it. The constructor stores every argument as given, arrays and lists by reference, and only
 * checks that cameraId is non-null. computeCropTransform turns the five intrinsic coefficients
 * into intrinsics for a scaled, center-cropped output image, choosing between the active and
 * pre-correction sensor regions. The other two helpers pick a sensitivity ceiling and test for an
 * exposure-priority mode.
 */
package app.camera;

import android.os.Build;


import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class CameraStreamInfo {
    public final String cameraId;
    public final boolean facingBack;
    public final boolean logical;
    public final List physicalCameraIds;
    public final int[] capabilities;
    public final int sensorOrientation;
    /**
     * computeCropTransform reads this region and preCorrectionRegion's left and top without null
     * checks, so both must be set before that call.
     */
    public final PixelRect activeRegion;
    public final PixelRect preCorrectionRegion;
    /**
     * Read as fx, fy, cx, cy, skew from its first five entries; null, or fewer than five entries,
     * makes computeCropTransform return null.
     */
    public final float[] intrinsicCalibration;
    public final float[] poseTranslation;
    public final float[] poseRotation;
    public final float[] distortion;
    public final boolean realtimeTimestamps;
    public final List yuvSizes;
    public final ArrayList fpsRanges;
    /**
     * Only membership of the value 2 is tested, by supportsExposureTimePriority.
     */
    public final int[] aePriorityModes;
    public final int[] opticalStabilizationModes;
    public final int[] videoStabilizationModes;
    /**
     * A non-empty array is what allows computeCropTransform to use the pre-correction region.
     */
    public final int[] distortionModes;
    public final int[] afModes;
    public final int[] noiseReductionModes;
    public final int[] edgeModes;
    /**
     * May be null; its last value is the fallback for getMaxAnalogSensitivity.
     */
    public final kotlin.ranges.IntRange sensitivityRange;
    public final Integer maxAnalogSensitivity;
    public final float[] focalLengths;
    public final float[] sensorSize;

    public CameraStreamInfo(
            String cameraId,
            boolean facingBack,
            boolean logical,
            List physicalCameraIds,
            int[] capabilities,
            int sensorOrientation,
            PixelRect activeRegion,
            PixelRect preCorrectionRegion,
            float[] intrinsicCalibration,
            float[] poseTranslation,
            float[] poseRotation,
            float[] distortion,
            boolean realtimeTimestamps,
            List yuvSizes,
            ArrayList fpsRanges,
            int[] aePriorityModes,
            int[] opticalStabilizationModes,
            int[] videoStabilizationModes,
            int[] distortionModes,
            int[] afModes,
            int[] noiseReductionModes,
            int[] edgeModes,
            kotlin.ranges.IntRange sensitivityRange,
            Integer maxAnalogSensitivity,
            float[] focalLengths,
            float[] sensorSize
    ) {
        Intrinsics.checkNotNullParameter(cameraId, "id");

        this.cameraId = cameraId;
        this.facingBack = facingBack;
        this.logical = logical;

        this.physicalCameraIds = physicalCameraIds;
        this.capabilities = capabilities;
        this.sensorOrientation = sensorOrientation;
        this.activeRegion = activeRegion;
        this.preCorrectionRegion = preCorrectionRegion;
        this.intrinsicCalibration = intrinsicCalibration;
        this.poseTranslation = poseTranslation;
        this.poseRotation = poseRotation;
        this.distortion = distortion;
        this.realtimeTimestamps = realtimeTimestamps;
        this.yuvSizes = yuvSizes;
        this.fpsRanges = fpsRanges;
        this.aePriorityModes = aePriorityModes;
        this.opticalStabilizationModes = opticalStabilizationModes;
        this.videoStabilizationModes = videoStabilizationModes;
        this.distortionModes = distortionModes;
        this.afModes = afModes;
        this.noiseReductionModes = noiseReductionModes;
        this.edgeModes = edgeModes;
        this.sensitivityRange = sensitivityRange;
        this.maxAnalogSensitivity = maxAnalogSensitivity;
        this.focalLengths = focalLengths;
        this.sensorSize = sensorSize;
    }

    /**
     * Uses the max analog sensitivity first, then the top of the sensitivity range, and 0 when
     * neither is known.
     */
    public final int getMaxAnalogSensitivity() {
        Integer maxSensitivity = this.maxAnalogSensitivity;
        if (maxSensitivity != null) {
            return maxSensitivity.intValue();
        }

        Integer rangeUpper = null;
        kotlin.ranges.IntRange range = this.sensitivityRange;
        if (range != null) {
            rangeUpper = range.getLast();
        }

        return rangeUpper != null ? rangeUpper.intValue() : 0;
    }

    /**
     * Always false below API 36. Otherwise true only if aePriorityModes contains the value 2.
     */
    public final boolean supportsExposureTimePriority() {
        if (Build.VERSION.SDK_INT < 36) {
            return false;
        }

        // The check above already guarantees SDK_INT is at least 36, so level is always 2 here.
        int level = Build.VERSION.SDK_INT >= 36 ? 2 : -1;
        return ArraysKt.contains(this.aePriorityModes, level);
    }

    /**
     * Builds scaled intrinsics for an outputWidth x outputHeight image center-cropped from region.
     * Returns null when intrinsicCalibration is null, any size is not positive, fewer than five
     * coefficients are present, or a coefficient is not finite or has a non-positive focal length.
     */
    public final StreamIntrinsics computeCropTransform(
            int outputWidth,
            int outputHeight,
            PixelRect region,
            boolean usePreCorrection
    ) {
        float[] calibration = this.intrinsicCalibration;
        if (calibration == null) {
            return null;
        }

        PixelRect cropRegion = this.activeRegion;
        // The pre-correction region is used only when distortion modes exist and the caller asks
        // for it; otherwise the active region stays.
        if (this.distortionModes.length != 0 && usePreCorrection) {
            cropRegion = this.preCorrectionRegion;
        }

        PixelRect targetRegion = region;
        if (targetRegion == null) {
            // A null region means the whole chosen sensor region, placed at its own origin.
            targetRegion = new PixelRect(0, 0, cropRegion.width, cropRegion.height);
        }

        // Position of the target region relative to the pre-correction array
        int regionLeft = targetRegion.left + cropRegion.left - this.preCorrectionRegion.left;
        // When cropRegion is the pre-correction region the two offsets cancel and regionTop is
        // just targetRegion.top.
        int regionTop = targetRegion.top + cropRegion.top - this.preCorrectionRegion.top;
        int regionWidth = targetRegion.width;
        int regionHeight = targetRegion.height;

        // Size checks run only after the region is known, since regionWidth and regionHeight come
        // from it.
        if (outputWidth <= 0
                || outputHeight <= 0
                || regionWidth <= 0
                || regionHeight <= 0
                || calibration.length < 5
        ) return null;

        double fx = calibration[0];
        double fy = calibration[1];
        double cx = calibration[2];
        double cy = calibration[3];
        double skew = calibration[4];

        // Rejects non-positive focal lengths as well as infinite or NaN values
        if (!(fx > 0.0 && fy > 0.0
                && Math.abs(fx) <= 1.7976931348623157E308
                && Math.abs(fy) <= 1.7976931348623157E308
                && Math.abs(cx) <= 1.7976931348623157E308
                && Math.abs(cy) <= 1.7976931348623157E308
                && Math.abs(skew) <= 1.7976931348623157E308)
        ) return null;

        double outAspect = (double) outputWidth / (double) outputHeight;
        double cropAspect = (double) regionWidth / (double) regionHeight;
        double cropW;
        double cropH;
        double offsetX;
        double offsetY;

        // Keeps the output aspect: a wider output uses the full region width and trims the height
        // equally top and bottom, otherwise the full height with the width trimmed left and right.
        // Example: output 640x480 from region 4000x2000 gives outAspect 1.333 below cropAspect 2,
        // so cropH 2000, cropW 2666.67 and offsetX 666.67.
        if (outAspect >= cropAspect) {
            cropW = regionWidth;
            cropH = cropW / outAspect;
            offsetX = 0.0;
            offsetY = (regionHeight - cropH) * 0.5;
        } else {
            cropH = regionHeight;
            cropW = cropH * outAspect;
            offsetX = (regionWidth - cropW) * 0.5;
            offsetY = 0.0;
        }

        // Because the crop has the output's aspect, sx and sy come out equal; in the example both
        // are 480/2000 = 640/2666.67 = 0.24.
        double sx = (double) outputHeight / cropH;
        double sy = (double) outputWidth / cropW;
        double deltaX = offsetX + (double) regionLeft;
        double deltaY = offsetY + (double) regionTop;

        double scaleX = sy * fx;
        double scaleY = sx * fy;
        double ppX = cx;
        double ppY = cy;
        // The half-pixel shifts move to pixel-corner coordinates before scaling and back after, so
        // pixel centers line up: with cx 2000, deltaX 666.67 and scale 0.24, screenPpX is 0.24 *
        // 1333.83 - 0.5, about 319.6.
        double screenPpX = sy * (ppX - deltaX + 0.5) - 0.5;
        double screenPpY = sx * (ppY - deltaY + 0.5) - 0.5;
        // Skew is scaled by the horizontal factor only, the same one applied to fx.
        double screenSkew = sy * skew;

        return new StreamIntrinsics(scaleX, scaleY, screenPpX, screenPpY, screenSkew, outputWidth, outputHeight);
    }
}
