/*
 * Holds the NCM transfer-block parameters of the glasses, with field-by-field equality and a
 * one-line description for logs. The constructor only copies its seven arguments; nothing here
 * checks or derives them.
 */
package glasses.usb;

/**
 * Parameters of the NCM transfer mode of the glasses.
 */
public final class NtbParameters {

    public final int formats;
    /**
     * The maximum sizes are longs, so values above Integer.MAX_VALUE fit.
     */
    public final long inMaxSize;
    public final long outMaxSize;
    public final int outDivisor;
    public final int outRemainder;
    public final int outAlignment;
    public final int outMaxDatagrams;

    public NtbParameters(int formats, long inMaxSize, long outMaxSize, int outDivisor, int outRemainder, int outAlignment, int outMaxDatagrams) {
        this.formats = formats;
        this.inMaxSize = inMaxSize;
        this.outMaxSize = outMaxSize;
        this.outDivisor = outDivisor;
        this.outRemainder = outRemainder;
        this.outAlignment = outAlignment;
        this.outMaxDatagrams = outMaxDatagrams;
    }

    /**
     * A short description of the parameters, for logs.
     */
    public final String describe() {
        // Lists inMaxSize first and formats last, unlike toString, which follows field order.
        return "in max " + this.inMaxSize + ", out max " + this.outMaxSize + ", out alignment " + this.outAlignment + ", divisor " + this.outDivisor + ", remainder " + this.outRemainder + ", out datagrams " + this.outMaxDatagrams + ", formats " + this.formats;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NtbParameters)) {
            return false;
        }
        NtbParameters ntbParameters = (NtbParameters) obj;
        if (this.formats != ntbParameters.formats) {
            return false;
        }
        if (this.inMaxSize != ntbParameters.inMaxSize) {
            return false;
        }
        if (this.outMaxSize != ntbParameters.outMaxSize) {
            return false;
        }
        if (this.outDivisor != ntbParameters.outDivisor) {
            return false;
        }
        if (this.outRemainder != ntbParameters.outRemainder) {
            return false;
        }
        if (this.outAlignment != ntbParameters.outAlignment) {
            return false;
        }
        // Every field must match; two parameter sets differing only in outMaxDatagrams are not
        // equal.
        return this.outMaxDatagrams == ntbParameters.outMaxDatagrams;
    }

    @Override
    public final int hashCode() {
        // Folds the seven fields with factor 31 in declaration order, using Long.hashCode for the
        // two sizes.
        return Integer.hashCode(this.outMaxDatagrams) + ((Integer.hashCode(this.outAlignment) + ((Integer.hashCode(this.outRemainder) + ((Integer.hashCode(this.outDivisor) + ((Long.hashCode(this.outMaxSize) + ((Long.hashCode(this.inMaxSize) + (Integer.hashCode(this.formats) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("NtbParameters(formats=");
        sb.append(this.formats);
        sb.append(", inMaxSize=");
        sb.append(this.inMaxSize);
        sb.append(", outMaxSize=");
        sb.append(this.outMaxSize);
        sb.append(", outDivisor=");
        sb.append(this.outDivisor);
        sb.append(", outRemainder=");
        sb.append(this.outRemainder);
        sb.append(", outAlignment=");
        sb.append(this.outAlignment);
        sb.append(", outMaxDatagrams=");
        sb.append(this.outMaxDatagrams);
        sb.append(')');
        return sb.toString();
    }
}
