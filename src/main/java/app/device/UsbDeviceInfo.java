/*
 * One attached USB device as the device summary lists it: vendor and product ids, product name and
 * its interfaces.
 */
package app.device;

import java.util.List;

/** One attached USB device. */
public final class UsbDeviceInfo {
    public final int vendorId;
    public final int productId;
    public final String productName;
    public final List<UsbInterfaceInfo> interfaces;

    public UsbDeviceInfo(int vendorId, int productId, String productName, List<UsbInterfaceInfo> interfaces) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.productName = productName;
        // Stores the list reference it is given.
        this.interfaces = interfaces;
    }
}
