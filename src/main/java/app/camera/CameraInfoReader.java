/*
 * Turns camera hardware data into choices the rest of the program can use. buildCameraInfo copies
 * one camera's characteristics into a CameraStreamInfo, filling in defaults for absent values, and
 * records each YUV output size with its minimum frame duration. buildPlans ranks stream plans from
 * a list of YuvSize entries like the one buildCameraInfo builds, using supportsSizeAtDuration for
 * exact-size checks. pickBestCandidate picks a camera from a candidate list. readAssetBuffer loads
 * asset bytes into a ByteBuffer, and parseCalibrationBlob decodes a fixed-offset binary layout
 * into a CameraCalibration, using readPose for each stored pose.
 */
package app.camera;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;

import app.ar.session.CalibrationHeader;
import app.ar.session.CalibrationRung;
import app.ar.session.CameraCalibration;
import app.ar.session.Pose;
import app.ar.session.UpwardFacing;
import geometry.Quaternions;
import sorting.YuvSizeComparator;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

/**
 * Holds only static members; the three constants are the exact sizes buildPlans checks for.
 */
public abstract class CameraInfoReader {
	public static final FrameSize SIZE_1280X960 = new FrameSize(1280, 960);
	public static final FrameSize SIZE_1920X1440 = new FrameSize(1920, 1440);
	public static final FrameSize SIZE_1920X1080 = new FrameSize(1920, 1080);

	/**
	 * Returns StreamPlan entries in a fixed order: two-stream 60 fps first, then 1920x1440 at 60,
	 * then 1920x1080 at 30. Each is added only when its own check passes, so the list may be empty
	 * or hold any subset.
	 */
	public static ArrayList buildPlans(List sizes, int surfaceWidth, int surfaceHeight) {
		ArrayList arrayList = new ArrayList();
		// Long side over short side, so a 1080x2400 and a 2400x1080 surface both give about 2.222,
		// while candidate sizes keep their stored width/height ratio.
		double aspect = (double) Math.max(surfaceWidth, surfaceHeight) / Math.min(surfaceWidth, surfaceHeight);
		// Sizes that reach 60 fps and fit within 2400x1080
		ArrayList candidates = new ArrayList();
		Iterator it = sizes.iterator();
		while (it.hasNext()) {
			Object next = it.next();
			YuvSize yuvSize = (YuvSize) next;
			long duration = yuvSize.minFrameDurationNs;
			// Durations of 0 or less are skipped, and below 16666668 ns means one frame per 1/60 s
			// or faster. A 1920x1440 size fails the 1080-high limit here even if it runs at 60
			// fps.
			if (1L <= duration && duration < 16666668L && yuvSize.width <= 2400 && yuvSize.height <= 1080) {
				candidates.add(next);
			}
		}
		// The aspect ratio closest to the surface wins; ties go to the larger area
		Iterator it2 = candidates.iterator();
		Object best;
		if (!it2.hasNext()) {
			best = null;
		} else {
			best = it2.next();
			while (it2.hasNext()) {
				Object next = it2.next();
				YuvSize current = (YuvSize) best;
				// Distance is |ln(ratio/aspect)|, so a size too wide or too narrow by the same
				// factor scores the same. For aspect 2.222, 1920x1080 (1.778) scores |ln 0.8| ≈
				// 0.223 and 1440x1080 (1.333) scores |ln 0.6| ≈ 0.511, so 1920x1080 is nearer.
				Double currentDistance = Math.abs(Math.log((double) current.width / current.height / aspect));
				YuvSize candidate = (YuvSize) next;
				int compare = k1.p_2.f(currentDistance,
						Math.abs(Math.log((double) candidate.width / candidate.height / aspect)));
				if (compare == 0) {
					// Areas are multiplied as long, and candidate comes first here but second in
					// the distance call; that reversed order is what lets the larger area win a
					// tie.
					compare = k1.p_2.f((long) candidate.width * candidate.height, (long) current.width * current.height);
				}
				// Only a positive result replaces best, so when distance and area both tie, the
				// earlier list entry stays.
				if (compare > 0) {
					best = next;
				}
			}
		}
		YuvSize bestSize = (YuvSize) best;
		if (bestSize != null) {
			// The display size comes from the filtered best match, but 1280x960 must separately
			// appear in the full list with a duration of at most 16666667 ns. The two-stream plan
			// needs both.
			if (supportsSizeAtDuration(sizes, SIZE_1280X960, 16666667L)) {
				FrameSize displaySize = new FrameSize(bestSize.width, bestSize.height);
				arrayList.add(new StreamPlan(StreamRung.TWO_STREAMS_60, displaySize, SIZE_1280X960, 60));
			}
		}
		if (supportsSizeAtDuration(sizes, SIZE_1920X1440, 16666667L)) {
			arrayList.add(new StreamPlan(StreamRung.ONE_STREAM_1440_60, SIZE_1920X1440, null, 60));
		}
		// 33333334 ns is about one frame per 1/30 s, so this rung accepts slower sizes than the
		// two 60 fps checks.
		if (supportsSizeAtDuration(sizes, SIZE_1920X1080, 33333334L)) {
			arrayList.add(new StreamPlan(StreamRung.ONE_STREAM_1080_30, SIZE_1920X1080, null, 30));
		}
		return arrayList;
	}

	/**
	 * Returns true as soon as any entry whose FrameSize equals size has a duration from 1 to
	 * maxDurationNs inclusive, so each entry of that size gets a chance. Zero or negative
	 * durations never qualify.
	 */
	public static final boolean supportsSizeAtDuration(List list, FrameSize size, long maxDurationNs) {
		if (list.isEmpty()) {
			return false;
		}
		Iterator it = list.iterator();
		while (it.hasNext()) {
			YuvSize yuvSize = (YuvSize) it.next();
			if (new FrameSize(yuvSize.width, yuvSize.height).equals(size)) {
				long duration = yuvSize.minFrameDurationNs;
				if (1 <= duration && duration <= maxDurationNs) {
					return true;
				}
			}
		}
		return false;
	}

 /**
  * Makes two passes in list order. The first back-facing, non-logical, capable camera wins. Only
  * if there is none is the first back-facing, logical, capable camera returned, and null if
  * neither exists.
  */
 public static CameraCandidate pickBestCandidate(ArrayList arrayList) {
  Object found;
  Iterator it = arrayList.iterator();
  while (true) {
   if (!it.hasNext()) {
    found = null;
    break;
   }
   found = it.next();
   CameraCandidate cameraCandidate = (CameraCandidate) found;
   if (cameraCandidate.facingBack && !cameraCandidate.logical && cameraCandidate.capable) {
    break;
   }
  }
  CameraCandidate physicalCandidate = (CameraCandidate) found;
  if (physicalCandidate != null) {
   return physicalCandidate;
  }
  for (Object item : arrayList) {
   CameraCandidate logicalCandidate = (CameraCandidate) item;
   if (logicalCandidate.facingBack && logicalCandidate.logical && logicalCandidate.capable) {
    return (CameraCandidate) item;
   }
  }
  return null;
 }

 /**
  * Every read uses an absolute offset, so parsing leaves the buffer's position alone. An offset
  * past the limit makes that get throw IndexOutOfBoundsException. Returns null only when the
  * leading int differs from the expected marker.
  */
 public static CameraCalibration parseCalibrationBlob(ByteBuffer byteBuffer) {
  Intrinsics.checkNotNullParameter(byteBuffer, "b");
  // Header magic
  if (byteBuffer.getInt(0) != 827806273) {
   return null;
  }
  // Bit 0 of the int at offset 104 becomes the header's boolean, and the other bits are ignored.
  boolean flagBit = (byteBuffer.getInt(104) & 1) != 0;
  double value72 = byteBuffer.getDouble(72);
  double value80 = byteBuffer.getDouble(80);
  int value88 = byteBuffer.getInt(88);
  byteBuffer.getInt(92);
  int value96 = byteBuffer.getInt(96);
  byteBuffer.getInt(100);
  byteBuffer.getInt(108);
  double value64 = byteBuffer.getDouble(64);
  // These six doubles are multiplied by 0.001, so a stored 1500.0 reaches CalibrationHeader as
  // 1.5. The doubles at 64, 72, 80 and 120 pass through unscaled.
  double scaled24 = byteBuffer.getDouble(24) * 0.001d;
  double scaled32 = byteBuffer.getDouble(32) * 0.001d;
  double scaled40 = byteBuffer.getDouble(40) * 0.001d;
  double scaled48 = byteBuffer.getDouble(48) * 0.001d;
  double scaled112 = byteBuffer.getDouble(112) * 0.001d;
  double scaled56 = 0.001d * byteBuffer.getDouble(56);
  double value120 = byteBuffer.getDouble(120);
  CalibrationHeader calibrationHeader = new CalibrationHeader(flagBit, value72, value80, value88, value96, value64,
    scaled24, scaled32, scaled40, scaled48, scaled112, scaled56, value120);
  ArrayList rungs = new ArrayList();
  // The count at offset 4 is capped at 16, so an oversized count reads no further than sixteen
  // rung slots, and a negative count yields no rungs.
  int rungCount = kotlin.ranges.RangesKt.coerceAtMost(byteBuffer.getInt(4), 16);
  for (int index = 0; index < rungCount; index++) {
   // Rungs sit 688 bytes apart. Rung 2 starts at 1376, with its id at 1504, flags at 1508, point
   // count at 1512 and pose at 1520.
   int base = index * 688;
   int flags = byteBuffer.getInt(base + 132);
   Pose pose = readPose(byteBuffer, base + 144);
   // Capped at 48 points. Each point is three floats, 12 bytes apart, starting at base+240.
   int pointCount = kotlin.ranges.RangesKt.coerceAtMost(byteBuffer.getInt(base + 136), 48);
   // Inverse pose: conjugate rotation and the negated, inversely rotated translation
   double inverseQx = -pose.qx;
   double inverseQy = -pose.qy;
   double inverseQz = -pose.qz;
   double[] rotated = Quaternions.rotate(inverseQx, inverseQy, inverseQz, pose.qw, pose.x, pose.y, pose.z);
   Pose inverse = new Pose(-rotated[0], -rotated[1], -rotated[2], inverseQx, inverseQy, inverseQz, pose.qw);
   // Two floats per point: the x and z results of inverse.transform. The y result is dropped,
   // leaving an x-z pair.
   float[] points = new float[pointCount * 2];
   for (int point = 0; point < pointCount; point++) {
    int offset = point * 12;
    double[] transformed = inverse.transform(byteBuffer.getFloat(base + 240 + offset), byteBuffer.getFloat(base + 244 + offset), byteBuffer.getFloat(base + 248 + offset));
    points[point * 2] = (float) transformed[0];
    points[(point * 2) + 1] = (float) transformed[2];
   }
   int rungId = byteBuffer.getInt(base + 128);
   // Bit 0 of the flags picks HORIZONTAL_UPWARD_FACING over VERTICAL, and bit 1 sets the second
   // boolean. The rung stores the pose as read, not its inverse.
   UpwardFacing upwardFacing = (flags & 1) != 0 ? UpwardFacing.HORIZONTAL_UPWARD_FACING : UpwardFacing.VERTICAL;
   boolean secondFlag = (flags & 2) != 0;
   double value224 = byteBuffer.getDouble(base + 224);
   rungs.add(new CalibrationRung(rungId, upwardFacing, secondFlag, pose, points, value224, new double[]{byteBuffer.getDouble(base + 200), byteBuffer.getDouble(base + 208), byteBuffer.getDouble(base + 216)}));
  }
  HashMap map = new HashMap();
  // At most 64 entries, 64 bytes apart from offset 11136. Each is an int key followed 8 bytes
  // later by a 56-byte pose. A repeated key keeps the last pose read, since HashMap.put
  // overwrites.
  int poseCount = kotlin.ranges.RangesKt.coerceAtMost(byteBuffer.getInt(12), 64);
  for (int index = 0; index < poseCount; index++) {
   int base = index * 64;
   map.put(byteBuffer.getInt(base + 11136), readPose(byteBuffer, base + 11144));
  }
  int floatGroups = kotlin.ranges.RangesKt.coerceAtMost(byteBuffer.getInt(8), 600);
  FloatBuffer asFloatBuffer = ByteBuffer.allocateDirect(floatGroups * 16).order(ByteOrder.nativeOrder()).asFloatBuffer();
  int floatCount = floatGroups * 4;
  for (int index = 0; index < floatCount; index++) {
   asFloatBuffer.put(byteBuffer.getFloat((index * 4) + 15232));
  }
  ((Buffer) asFloatBuffer).rewind();
  byteBuffer.getLong(16);
  return new CameraCalibration(calibrationHeader, rungs, map);
 }

 /**
  * Tries to memory-map the asset first. A FileChannel mapping stays valid after the stream and
  * descriptor close, so the returned buffer outlives them. Only IOException leads to the fallback,
  * and other throwables propagate.
  */
 public static ByteBuffer readAssetBuffer(Context context, String asset) throws IOException {
  Intrinsics.checkNotNullParameter(context, "context");
  Intrinsics.checkNotNullParameter(asset, "asset");
  try {
   AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(asset);
   MappedByteBuffer mappedBuffer;
   try {
    FileInputStream fileInputStream = new FileInputStream(assetFileDescriptor.getFileDescriptor());
    try {
     // Maps just getDeclaredLength bytes from getStartOffset, because the descriptor can point
     // into a larger file that holds other data too.
     mappedBuffer = fileInputStream.getChannel().map(FileChannel.MapMode.READ_ONLY, assetFileDescriptor.getStartOffset(), assetFileDescriptor.getDeclaredLength());
     Intrinsics.checkNotNullExpressionValue(mappedBuffer, "map(...)");
    } catch (Throwable t) {
     // On failure the stream and the throwable go to this helper before rethrowing. The close
     // below runs only on success.
     k1.o_2.k(fileInputStream, t);
     throw t;
    }
    fileInputStream.close();
   } catch (Throwable t) {
    k1.o_2.k(assetFileDescriptor, t);
    throw t;
   }
   assetFileDescriptor.close();
   return mappedBuffer;
  } catch (IOException e) {
   // The asset can't be memory-mapped; read it into a direct buffer instead
  }
  InputStream inputStream = context.getAssets().open(asset);
  byte[] bytes;
  try {
   Intrinsics.checkNotNull(inputStream);
   bytes = kotlin.io.ByteStreamsKt.readBytes(inputStream);
  } catch (Throwable t) {
   k1.o_2.k(inputStream, t);
   throw t;
  }
  inputStream.close();
  // A direct buffer in native byte order. It is rewound after put so position is 0 and every byte
  // is readable.
  ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder()).put(bytes);
  ((Buffer) byteBuffer).rewind();
  return byteBuffer;
 }

 /**
  * The last four Pose arguments, the rotation qx, qy, qz and qw, come from offsets 0 to 24. The
  * first three, the translation, come from 32 to 48. This matches the argument order used when the
  * inverse pose is built.
  */
 public static Pose readPose(ByteBuffer byteBuffer, int offset) {
  return new Pose(byteBuffer.getDouble(offset + 32), byteBuffer.getDouble(offset + 40), byteBuffer.getDouble(offset + 48), byteBuffer.getDouble(offset), byteBuffer.getDouble(offset + 8), byteBuffer.getDouble(offset + 16), byteBuffer.getDouble(offset + 24));
 }

	/**
	 * Absent values get defaults: empty arrays for capability, mode and focal-length lists, zero
	 * PixelRects, orientation 0, and false for the facing and realtime checks. The intrinsic,
	 * distortion, lens-pose, sensitivity, max-analog and physical-size values pass on as null.
	 */
	public static CameraStreamInfo buildCameraInfo(String id, CameraCharacteristics cc) {
		Intrinsics.checkNotNullParameter(id, "id");
		int[] availableCapabilities = cc.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
		if (availableCapabilities == null) {
			availableCapabilities = new int[0];
		}
		boolean logicalMultiCamera = kotlin.collections.ArraysKt.contains(availableCapabilities, CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA);
		Size[] outputSizes = null;
		StreamConfigurationMap streamConfigurationMap = cc.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
		if (streamConfigurationMap != null) {
			outputSizes = streamConfigurationMap.getOutputSizes(ImageFormat.YUV_420_888);
		}
		if (outputSizes == null) {
			outputSizes = new Size[0];
		}
		ArrayList yuvSizes = new ArrayList(outputSizes.length);
		for (Size size : outputSizes) {
			int width = size.getWidth();
			int height = size.getHeight();
			// The loop body runs only when outputSizes came from the map, so the map is non-null
			// whenever this check is reached.
			Intrinsics.checkNotNull(streamConfigurationMap);
			// Each size is paired with its minimum YUV_420_888 frame duration, the value
			// buildPlans and supportsSizeAtDuration test.
			yuvSizes.add(new YuvSize(streamConfigurationMap.getOutputMinFrameDuration(ImageFormat.YUV_420_888, size), width, height));
		}
		List sortedYuvSizes = CollectionsKt.sortedWith(yuvSizes, new YuvSizeComparator(2));
		Rect activeArray = (Rect) cc.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
		Rect preCorrectionArray = (Rect) cc.get(CameraCharacteristics.SENSOR_INFO_PRE_CORRECTION_ACTIVE_ARRAY_SIZE);
		if (preCorrectionArray == null) {
			// Falls back to the active array, so a camera that reports only that array gets two
			// identical rects.
			preCorrectionArray = activeArray;
		}
		Size pixelArraySize = (Size) cc.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
		SizeF physicalSize = (SizeF) cc.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
		Range sensitivityRange = (Range) cc.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
		Range exposureTimeRange = (Range) cc.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
		Integer lensFacing = (Integer) cc.get(CameraCharacteristics.LENS_FACING);
		// A missing value counts as not back-facing.
		boolean facingBack = lensFacing != null && lensFacing.intValue() == CameraCharacteristics.LENS_FACING_BACK;
		List physicalCameraIds;
		// Physical ids are listed only for logical multi-cameras, and other cameras get an empty
		// list.
		if (logicalMultiCamera) {
			Set<String> ids = cc.getPhysicalCameraIds();
			Intrinsics.checkNotNullExpressionValue(ids, "getPhysicalCameraIds(...)");
			physicalCameraIds = CollectionsKt.toList(ids);
		} else {
			physicalCameraIds = CollectionsKt.emptyList();
		}
		Integer hardwareLevel = (Integer) cc.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
		Integer orientation = (Integer) cc.get(CameraCharacteristics.SENSOR_ORIENTATION);
		int sensorOrientation = orientation != null ? orientation.intValue() : 0;
		PixelRect activeRect = activeArray == null ? new PixelRect(0, 0, 0, 0) : new PixelRect(activeArray.left, activeArray.top, activeArray.width(), activeArray.height());
		PixelRect preCorrectionRect = preCorrectionArray == null ? new PixelRect(0, 0, 0, 0) : new PixelRect(preCorrectionArray.left, preCorrectionArray.top, preCorrectionArray.width(), preCorrectionArray.height());
		if (pixelArraySize != null) {
			pixelArraySize.getWidth();
			pixelArraySize.getHeight();
		}
		float[] intrinsicCalibration = (float[]) cc.get(CameraCharacteristics.LENS_INTRINSIC_CALIBRATION);
		float[] distortion = (float[]) cc.get(CameraCharacteristics.LENS_DISTORTION);
		float[] availableFocalLengths = (float[]) cc.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
		float[] focalLengths = availableFocalLengths == null ? new float[0] : availableFocalLengths;
		float[] physicalSizeValues = physicalSize != null ? new float[]{physicalSize.getWidth(), physicalSize.getHeight()} : null;
		Float minimumFocusDistance = (Float) cc.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
		Integer focusDistanceCalibration = (Integer) cc.get(CameraCharacteristics.LENS_INFO_FOCUS_DISTANCE_CALIBRATION);
		Integer timestampSource = (Integer) cc.get(CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE);
		// A missing value counts as not realtime.
		boolean realtimeTimestamps = timestampSource != null && timestampSource.intValue() == CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE_REALTIME;
		Range[] rangeArr = (Range[]) cc.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
		if (rangeArr == null) {
			rangeArr = new Range[0];
		}
		ArrayList fpsRanges = new ArrayList(rangeArr.length);
		int length = rangeArr.length;
		int index = 0;
		while (index < length) {
			Range fpsRange = rangeArr[index];
			int lower = ((Number) fpsRange.getLower()).intValue();
			Object upper = fpsRange.getUpper();
			Intrinsics.checkNotNullExpressionValue(upper, "getUpper(...)");
			// Each AE target range becomes an inclusive IntRange, so [15, 30] keeps both 15 and
			// 30.
			fpsRanges.add(new kotlin.ranges.IntRange(lower, ((Number) upper).intValue()));
			index++;
		}
		// The priority-modes key is built by name and queried only on SDK 36 or higher. Below
		// that, or when the value is absent, the array is empty.
		int[] availableExtendedSceneModeCapabilities = Build.VERSION.SDK_INT >= 36 ? (int[]) cc.get(new CameraCharacteristics.Key<int[]>("android.control.aeAvailablePriorityModes", int[].class)) : null;
		if (availableExtendedSceneModeCapabilities == null) {
			availableExtendedSceneModeCapabilities = new int[0];
		}
		int[] opticalStabilizationModes = (int[]) cc.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
		if (opticalStabilizationModes == null) {
			opticalStabilizationModes = new int[0];
		}
		int[] videoStabilizationModes = (int[]) cc.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
		if (videoStabilizationModes == null) {
			videoStabilizationModes = new int[0];
		}
		int[] distortionCorrectionModes = (int[]) cc.get(CameraCharacteristics.DISTORTION_CORRECTION_AVAILABLE_MODES);
		if (distortionCorrectionModes == null) {
			distortionCorrectionModes = new int[0];
		}
		int[] afModes = (int[]) cc.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
		if (afModes == null) {
			afModes = new int[0];
		}
		int[] noiseReductionModes = (int[]) cc.get(CameraCharacteristics.NOISE_REDUCTION_AVAILABLE_NOISE_REDUCTION_MODES);
		if (noiseReductionModes == null) {
			noiseReductionModes = new int[0];
		}
		int[] edgeModes = (int[]) cc.get(CameraCharacteristics.EDGE_AVAILABLE_EDGE_MODES);
		if (edgeModes == null) {
			edgeModes = new int[0];
		}
		kotlin.ranges.IntRange sensitivity;
		if (sensitivityRange != null) {
			int lower = ((Number) sensitivityRange.getLower()).intValue();
			Object upper = sensitivityRange.getUpper();
			Intrinsics.checkNotNullExpressionValue(upper, "getUpper(...)");
			sensitivity = new kotlin.ranges.IntRange(lower, ((Number) upper).intValue());
		} else {
			sensitivity = null;
		}
		Integer maxAnalogSensitivity = (Integer) cc.get(CameraCharacteristics.SENSOR_MAX_ANALOG_SENSITIVITY);
		if (exposureTimeRange != null) {
			((Number) exposureTimeRange.getLower()).longValue();
			Object upper = exposureTimeRange.getUpper();
			Intrinsics.checkNotNullExpressionValue(upper, "getUpper(...)");
			((Number) upper).longValue();
		}

		Integer lensPoseReference = (Integer) cc.get(CameraCharacteristics.LENS_POSE_REFERENCE);
		return new CameraStreamInfo(id, facingBack, logicalMultiCamera, physicalCameraIds, availableCapabilities, sensorOrientation, activeRect, preCorrectionRect, intrinsicCalibration, (float[]) cc.get(CameraCharacteristics.LENS_POSE_TRANSLATION), (float[]) cc.get(CameraCharacteristics.LENS_POSE_ROTATION), distortion, realtimeTimestamps, sortedYuvSizes, fpsRanges, availableExtendedSceneModeCapabilities, opticalStabilizationModes, videoStabilizationModes, distortionCorrectionModes, afModes, noiseReductionModes, edgeModes, sensitivity, maxAnalogSensitivity, focalLengths, physicalSizeValues);
	}

}
