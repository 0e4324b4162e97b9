/*
 * Immutable value pairing the positions of a CDC-NCM communications interface and data interface
 * in the device's interface list with the in and out endpoint indexes inside that data interface.
 * XrealNcmLink.open finds these numbers and later passes them to getInterface and getEndpoint.
 * Equality covers all four numbers, and hashCode folds them in order with the multiplier 31, so
 * (0, 1, 0, 1) hashes to ((0·31 + 1)·31 + 0)·31 + 1 = 962.
 */
package glasses.usb;

public final class NcmEndpoints {

    public final int commInterface;

    public final int dataInterface;

    public final int inEndpoint;

    public final int outEndpoint;

    public NcmEndpoints(int commInterface, int dataInterface, int inEndpoint, int outEndpoint) {
        this.commInterface = commInterface;
        this.dataInterface = dataInterface;
        this.inEndpoint = inEndpoint;
        this.outEndpoint = outEndpoint;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NcmEndpoints)) return false;
        NcmEndpoints o = (NcmEndpoints) other;
        if (commInterface != o.commInterface) return false;
        if (dataInterface != o.dataInterface) return false;
        if (inEndpoint != o.inEndpoint) return false;
        return outEndpoint == o.outEndpoint;
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(commInterface);
        result = result * 31 + Integer.hashCode(dataInterface);
        result = result * 31 + Integer.hashCode(inEndpoint);
        result = result * 31 + Integer.hashCode(outEndpoint);
        return result;
    }

    @Override
    public String toString() {
        return "Ncm("
                + "comm="
                + commInterface
                + ", "
                + "data="
                + dataInterface
                + ", "
                + "inEndpoint="
                + inEndpoint
                + ", "
                + "outEndpoint="
                + outEndpoint
                + ')';
    }
}
