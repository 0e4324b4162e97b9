package app.glasses;

// The side-by-side choice and the two window measures handed to the loop's setPose.
public final class SessionConfig implements SessionEvent {
    public final boolean sideBySide;
    public final double pitch;
    public final double roll;

    public SessionConfig(boolean sideBySide, double pitch, double roll) {
        this.sideBySide = sideBySide;
        this.pitch = pitch;
        this.roll = roll;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SessionConfig)) return false;
        SessionConfig c = (SessionConfig) o;
        return sideBySide == c.sideBySide && Double.compare(pitch, c.pitch) == 0 && Double.compare(roll, c.roll) == 0;
    }

    @Override
    public int hashCode() {
        return (Boolean.hashCode(sideBySide) * 31 + Double.hashCode(pitch)) * 31 + Double.hashCode(roll);
    }
}
