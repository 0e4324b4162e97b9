/*
 * One USB interface: its class, subclass and protocol codes and its endpoint count.
 */
package app.device;

/** One interface of a USB device. */
public final class UsbInterfaceInfo {
    /**
     * Interface class code, the kind of value listed in DeviceJson.knownInterfaceClasses.
     */
    public final int cls;
    public final int subclass;
    public final int protocol;
    public final int endpoints;

    public UsbInterfaceInfo(int cls, int subclass, int protocol, int endpoints) {
        this.cls = cls;
        this.subclass = subclass;
        this.protocol = protocol;
        this.endpoints = endpoints;
    }
}
