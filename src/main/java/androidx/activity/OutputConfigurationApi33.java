package androidx.activity;

import android.hardware.camera2.params.OutputConfiguration;

/** OutputConfiguration calls of API 33. */
public abstract class OutputConfigurationApi33 {
    /** Keeps the sensor's own timestamps on the stream, the base the IMU is matched against. */
    public static void h(OutputConfiguration configuration) {
        configuration.setTimestampBase(OutputConfiguration.TIMESTAMP_BASE_SENSOR);
    }
}
