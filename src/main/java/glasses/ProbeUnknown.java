package glasses;

// The probe did not answer in time.
public enum ProbeUnknown implements ProbeResult {
    INSTANCE
}
