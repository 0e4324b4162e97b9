/*
 * Holds one display mode's physical pixel size and refresh rate, as produced by
 * DeviceProbe.modeFacts.
 */
package app.device;

import androidx.activity.p_2;

public final class DisplayModeFacts {
  public final int width;
  public final int height;
  public final double refreshHz;

  /**
   * The constructor takes refreshHz first, unlike the field order.
   */
  public DisplayModeFacts(double refreshHz, int width, int height) {
    this.width = width;
    this.height = height;
    this.refreshHz = refreshHz;
  }

  @Override
  public final boolean equals(Object other) {
    if (this != other) {
      if (other instanceof DisplayModeFacts) {
        DisplayModeFacts that = (DisplayModeFacts) other;
        // Double.compare makes NaN equal to itself but 0.0 unequal to -0.0, which agrees with
        // Double.hashCode.
        return this.width == that.width && this.height == that.height && Double.compare(this.refreshHz, that.refreshHz) == 0;
      }
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    return Double.hashCode(this.refreshHz) + p_2.e(this.height, Integer.hashCode(this.width) * 31, 31);
  }

  @Override
  public final String toString() {
    return "DisplayModeFacts(width=" + this.width + ", height=" + this.height + ", refreshHz=" + this.refreshHz + ")";
  }
}
