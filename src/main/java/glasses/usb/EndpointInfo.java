/*
 * Holds one endpoint's address, transfer type and max packet size as a value, with equality and
 * hashing over all three.
 */
package glasses.usb;

/**
 * What is needed to talk over one endpoint.
 *
 * @property address its bEndpointAddress (IN has the high bit set)
 */
public final class EndpointInfo {

    public final int address;
    /**
     * Compared by AirImuDevice with UsbConstants transfer types such as USB_ENDPOINT_XFER_INT.
     */
    public final int type;

    /// Its wMaxPacketSize.
    public final int maxPacketSize;

    public EndpointInfo(int address, int type, int maxPacketSize) {
        this.address = address;
        this.type = type;
        this.maxPacketSize = maxPacketSize;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EndpointInfo)) {
            return false;
        }
        EndpointInfo endpointInfo = (EndpointInfo) obj;
        if (this.address != endpointInfo.address) {
            return false;
        }
        if (this.type == endpointInfo.type && this.maxPacketSize == endpointInfo.maxPacketSize) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the fields in declaration order with factor 31, so endpoints that are equal by
        // equals hash alike.
        return Integer.hashCode(this.maxPacketSize) + ((Integer.hashCode(this.type) + (Integer.hashCode(this.address) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder o = new StringBuilder("EndpointInfo(address=");
        o.append(this.address);
        o.append(", type=");
        o.append(this.type);
        o.append(", maxPacketSize=");
        o.append(this.maxPacketSize);
        o.append(')');
        return o.toString();
    }
}
