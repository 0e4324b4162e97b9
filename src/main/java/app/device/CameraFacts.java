/*
 * Holds the facts gathered for one camera by DeviceProbe.buildCameraFacts: facing, intrinsics,
 * orientation, lens pose, sync and depth flags, distortion, and text lists of sizes and frame-rate
 * ranges. Equality, hashing and the text form all cover every field, so two records match only
 * when all fields match, list order included.
 */
package app.device;

import androidx.activity.p_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class CameraFacts {
  public final String cameraId;
  public final String logicalId;
  public final boolean backFacing;
  public final boolean frontFacing;
  public final boolean external;
  public final CameraIntrinsics intrinsics;
  public final int sensorOrientationDegrees;
  public final boolean hasLensPose;
  public final List<Double> lensTranslation;
  public final List<Double> lensRotation;
  public final int syncType;
  public final boolean depthOutput;
  public final boolean realtimeTimestamps;
  public final List<Double> distortion;
  public final ArrayList<String> sizes;
  public final ArrayList<String> rates;

  /**
   * Lists are kept as the references passed in, not copied, so a caller that later changes them
   * also changes this record and its hash. When DeviceProbe builds the record, lensTranslation has
   * three values, lensRotation has four, syncType is -1 when unknown, and size entries read like
   * 1920x1080@30.
   */
  public CameraFacts(String cameraId, String logicalId, boolean backFacing, boolean frontFacing, boolean external, CameraIntrinsics intrinsics, int sensorOrientationDegrees, boolean hasLensPose, List lensTranslation, List lensRotation, int syncType, boolean depthOutput, boolean realtimeTimestamps, List distortion, ArrayList sizes, ArrayList rates) {
    this.cameraId = cameraId;
    this.logicalId = logicalId;
    this.backFacing = backFacing;
    this.frontFacing = frontFacing;
    this.external = external;
    this.intrinsics = intrinsics;
    this.sensorOrientationDegrees = sensorOrientationDegrees;
    this.hasLensPose = hasLensPose;
    this.lensTranslation = lensTranslation;
    this.lensRotation = lensRotation;
    this.syncType = syncType;
    this.depthOutput = depthOutput;
    this.realtimeTimestamps = realtimeTimestamps;
    this.distortion = distortion;
    this.sizes = sizes;
    this.rates = rates;
  }

  @Override
  public final boolean equals(Object other) {
    if (this != other) {
      if (other instanceof CameraFacts) {
        CameraFacts that = (CameraFacts) other;
        // cameraId and logicalId are compared in a null-tolerant way, but intrinsics and the five
        // lists are dereferenced, so they must be non-null on this record. Lists compare element
        // by element in order.
        return Objects.equals(cameraId, that.cameraId) && Objects.equals(logicalId, that.logicalId) && backFacing == that.backFacing && frontFacing == that.frontFacing && external == that.external && intrinsics.equals(that.intrinsics) && sensorOrientationDegrees == that.sensorOrientationDegrees && hasLensPose == that.hasLensPose && lensTranslation.equals(that.lensTranslation) && lensRotation.equals(that.lensRotation) && syncType == that.syncType && depthOutput == that.depthOutput && realtimeTimestamps == that.realtimeTimestamps && distortion.equals(that.distortion) && sizes.equals(that.sizes) && rates.equals(that.rates);
      }
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // cameraId must be non-null here, even though equals tolerates null. Fields are folded in the
    // same order as in equals; each step written out directly adds the field's hash and then
    // multiplies by 31.
    int hash = this.cameraId.hashCode() * 31;
    hash = p_2.f(p_2.f(p_2.f(p_2.g(this.logicalId, hash, 31), 31, this.backFacing), 31, this.frontFacing), 31, this.external);
    hash = (this.intrinsics.hashCode() + hash) * 31;
    hash = p_2.f(p_2.e(this.sensorOrientationDegrees, hash, 31), 31, this.hasLensPose);
    hash = (this.lensTranslation.hashCode() + hash) * 31;
    hash = (this.lensRotation.hashCode() + hash) * 31;
    hash = p_2.f(p_2.f(p_2.e(this.syncType, hash, 31), 31, this.depthOutput), 31, this.realtimeTimestamps);
    hash = (this.distortion.hashCode() + hash) * 31;
    hash = (this.sizes.hashCode() + hash) * 31;
    return this.rates.hashCode() + hash;
  }

  @Override
  public final String toString() {
    return "CameraFacts(id=" + this.cameraId + ", logicalId=" + this.logicalId + ", backFacing=" + this.backFacing + ", frontFacing=" + this.frontFacing + ", external=" + this.external + ", intrinsics=" + this.intrinsics + ", sensorOrientationDegrees=" + this.sensorOrientationDegrees + ", hasLensPose=" + this.hasLensPose + ", lensTranslation=" + this.lensTranslation + ", lensRotation=" + this.lensRotation + ", syncType=" + this.syncType + ", depthOutput=" + this.depthOutput + ", realtimeTimestamps=" + this.realtimeTimestamps + ", distortion=" + this.distortion + ", sizes=" + this.sizes + ", rates=" + this.rates + ")";
  }
}
