/*
 * An immutable value compared by all three fields, so two configs with the same side-by-side flag
 * and optics are equal and hash alike.
 */
package app.glasses;

// The side-by-side choice and the two optics measures handed to the loop's setPose.
public final class SessionConfig implements SessionEvent {
    public final boolean sideBySide;
    public final double fovDiagonalDeg;
    public final double ipdMetres;

    public SessionConfig(boolean sideBySide, double fovDiagonalDeg, double ipdMetres) {
        this.sideBySide = sideBySide;
        this.fovDiagonalDeg = fovDiagonalDeg;
        this.ipdMetres = ipdMetres;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SessionConfig)) return false;
        SessionConfig c = (SessionConfig) o;
        // Double.compare counts NaN as equal to NaN and tells 0.0 from -0.0, unlike ==, which
        // keeps equals consistent with Double.hashCode.
        return sideBySide == c.sideBySide && Double.compare(fovDiagonalDeg, c.fovDiagonalDeg) == 0 && Double.compare(ipdMetres, c.ipdMetres) == 0;
    }

    @Override
    public int hashCode() {
        return (Boolean.hashCode(sideBySide) * 31 + Double.hashCode(fovDiagonalDeg)) * 31 + Double.hashCode(ipdMetres);
    }
}
