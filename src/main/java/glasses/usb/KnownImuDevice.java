/*
 * Holds one parsed known-devices record: id, display name, IMU link name, the rotation from the
 * IMU frame to the head frame, and predictSeconds. DeviceFinder uses imuLink to choose the link
 * class.
 */
package glasses.usb;

import java.util.Arrays;
import kotlin.jvm.internal.Intrinsics;

/**
 * An IMU USB device the app knows what to do with (see
 * [DeviceFinder.findDevice]).
 */
public final class KnownImuDevice {

    /// The 3x3 identity matrix.
    public static final double[] IDENTITY = {1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0};

    public final String id;
    public final String name;
    /**
     * Compared by DeviceFinder against the two supported link names to choose the link class.
     */
    public final String imuLink;

    /// Rotates the IMU frame into the head frame.
    public final double[] headFromImu;
    public final double predictSeconds;

    public KnownImuDevice(String id, String name, String imuLink, double[] headFromImu, double predictSeconds) {
        this.id = id;
        this.name = name;
        this.imuLink = imuLink;
        this.headFromImu = headFromImu;
        this.predictSeconds = predictSeconds;
    }

    /**
     * Compares every member; the hash code only takes the id.
     */
    @Override
    public final boolean equals(Object obj) {
        // The instanceof check also rejects null; there is no shortcut for the same object.
        if (!(obj instanceof KnownImuDevice)) {
            return false;
        }
        KnownImuDevice knownImuDevice = (KnownImuDevice) obj;
        if (!Intrinsics.areEqual(this.id, knownImuDevice.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, knownImuDevice.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.imuLink, knownImuDevice.imuLink)) {
            return false;
        }
        // Arrays.equals compares the matrices element by element, not by reference.
        if (!Arrays.equals(this.headFromImu, knownImuDevice.headFromImu)) {
            return false;
        }
        // Compared with ==, so a NaN predictSeconds never equals itself.
        return this.predictSeconds == knownImuDevice.predictSeconds;
    }

    @Override
    public final int hashCode() {
        // Objects equal by equals share an id, so hashing the id alone stays consistent with
        // equals.
        return this.id.hashCode();
    }

    @Override
    public final String toString() {
        String arrays = Arrays.toString(this.headFromImu);
        StringBuilder sb = new StringBuilder();
        sb.append("KnownImuDevice(id=");
        sb.append(this.id);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", imuLink=");
        sb.append(this.imuLink);
        sb.append(", headFromImu=");
        sb.append(arrays);
        sb.append(", predictSeconds=");
        sb.append(this.predictSeconds);
        sb.append(')');
        return sb.toString();
    }
}
