/*
 * Describes one alternate setting of one interface and its endpoints, as a value compared field by
 * field. AirImuDevice.open picks these by interfaceId and scans their endpoints for interrupt IN
 * and OUT ones.
 */
package glasses.usb;

import java.util.ArrayList;

/**
 * One interface, one alternate setting.
 */
public final class InterfaceInfo {

    /**
     * The interface id; an interface with several alternate settings gives several entries sharing
     * this id.
     */
    public final int interfaceId;

    /// bAlternateSetting.
    public final int alternateSetting;

    /// bInterfaceClass.
    public final int interfaceClass;

    /// bInterfaceSubClass.
    public final int subclass;

    /**
     * bInterfaceProtocol.
     */
    public final int protocol;
    /**
     * The EndpointInfo entries; their positions in this list are the indexes AirImuDevice passes
     * to getEndpoint.
     */
    public final ArrayList endpoints;

    public InterfaceInfo(int interfaceId, int alternateSetting, int interfaceClass, int subclass, int protocol, ArrayList endpoints) {
        this.interfaceId = interfaceId;
        this.alternateSetting = alternateSetting;
        this.interfaceClass = interfaceClass;
        this.subclass = subclass;
        this.protocol = protocol;
        this.endpoints = endpoints;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InterfaceInfo)) {
            return false;
        }
        InterfaceInfo interfaceInfo = (InterfaceInfo) obj;
        if (this.interfaceId != interfaceInfo.interfaceId) {
            return false;
        }
        if (this.alternateSetting != interfaceInfo.alternateSetting) {
            return false;
        }
        if (this.interfaceClass != interfaceInfo.interfaceClass) {
            return false;
        }
        if (this.subclass != interfaceInfo.subclass) {
            return false;
        }
        if (this.protocol != interfaceInfo.protocol) {
            return false;
        }
        // Endpoint lists compare element by element, so the same endpoints in another order are
        // not equal.
        return this.endpoints.equals(interfaceInfo.endpoints);
    }

    @Override
    public final int hashCode() {
        // Folds the five ints and then the endpoint list with factor 31, matching the fields
        // equals compares.
        return this.endpoints.hashCode() + ((Integer.hashCode(this.protocol) + ((Integer.hashCode(this.subclass) + ((Integer.hashCode(this.interfaceClass) + ((Integer.hashCode(this.alternateSetting) + (Integer.hashCode(this.interfaceId) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder o = new StringBuilder("InterfaceInfo(id=");
        o.append(this.interfaceId);
        o.append(", alternate=");
        o.append(this.alternateSetting);
        o.append(", cls=");
        o.append(this.interfaceClass);
        o.append(", subclass=");
        o.append(this.subclass);
        o.append(", protocol=");
        o.append(this.protocol);
        o.append(", endpoints=");
        o.append(this.endpoints);
        o.append(')');
        return o.toString();
    }
}
