package glasses;

// What the device probe says about the phone's display and pose.
public interface ProbeResult {
}
