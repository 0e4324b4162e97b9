package app.device;

import java.util.List;

/** One attached USB device. */
public final class UsbDevice2 {
    public final int vendorId;
    public final int productId;
    public final String productName;
    public final List<UsbInterface2> interfaces;

    public UsbDevice2(int vendorId, int productId, String productName, List<UsbInterface2> interfaces) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.productName = productName;
        this.interfaces = interfaces;
    }
}
