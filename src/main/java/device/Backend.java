package device;

/** A backend that TaskRunner kind 1 creates and registers. */
public interface Backend {
}
