/*
 * Immutable YUV output size with its minimum frame duration in nanoseconds. Equality and hash
 * cover width, height and duration.
 */
package app.camera;

import androidx.activity.p_2;

public final class YuvSize {
	public final int width;
	public final int height;
	public final long minFrameDurationNs;

	/**
	 * The duration comes first in the constructor, before width and height.
	 */
	public YuvSize(long minFrameDurationNs, int width, int height) {
		this.width = width;
		this.height = height;
		this.minFrameDurationNs = minFrameDurationNs;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof YuvSize)) {
			return false;
		}
		YuvSize yuvSize = (YuvSize) o;
		// Two entries with the same width and height but different durations are not equal.
		if (this.width != yuvSize.width) {
			return false;
		}
		if (this.height != yuvSize.height) {
			return false;
		}
		return this.minFrameDurationNs == yuvSize.minFrameDurationNs;
	}

	@Override
	public final int hashCode() {
		return Long.hashCode(this.minFrameDurationNs) + p_2.e(this.height, Integer.hashCode(this.width) * 31, 31);
	}

	@Override
	public final String toString() {
		return p_2.o("YuvSize(width=", this.width, ", height=", this.height, ", minFrameDurationNs=").append(this.minFrameDurationNs).append(")").toString();
	}
}
