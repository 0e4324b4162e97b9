package device;

/** What a backend set-up ended with. */
public interface BackendStatus {
}
