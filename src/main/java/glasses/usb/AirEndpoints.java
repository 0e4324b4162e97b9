/*
 * Immutable value naming one interface and its in and out endpoints, compared field by field. Two
 * instances are equal only when all three numbers match. hashCode folds them in order with the
 * multiplier 31, so (1, 2, 3) hashes to (1·31 + 2)·31 + 3 = 1026, and toString prints Air(iface=1,
 * inEndpoint=2, outEndpoint=3).
 */
package glasses.usb;

// The interface and endpoints of an Air link.
public final class AirEndpoints {

    public final int iface;

    public final int inEndpoint;

    public final int outEndpoint;

    public AirEndpoints(int iface, int inEndpoint, int outEndpoint) {
        this.iface = iface;
        this.inEndpoint = inEndpoint;
        this.outEndpoint = outEndpoint;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AirEndpoints)) return false;
        AirEndpoints o = (AirEndpoints) other;
        if (iface != o.iface) return false;
        if (inEndpoint != o.inEndpoint) return false;
        return outEndpoint == o.outEndpoint;
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(iface);
        result = result * 31 + Integer.hashCode(inEndpoint);
        result = result * 31 + Integer.hashCode(outEndpoint);
        return result;
    }

    @Override
    public String toString() {
        return "Air("
                + "iface="
                + iface
                + ", "
                + "inEndpoint="
                + inEndpoint
                + ", "
                + "outEndpoint="
                + outEndpoint
                + ')';
    }
}
