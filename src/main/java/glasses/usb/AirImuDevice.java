/*
 * Opens and reads the IMU stream of the Air glasses over USB. open finds an interface whose id
 * matches interfaceNumber and that has an interrupt IN endpoint. It claims that interface, creates
 * the native handle, keeps four reads queued on the endpoint, and then sends the native start
 * command, either over the interrupt OUT endpoint or as a HID SET_REPORT. poll waits for one
 * finished read, copies its bytes into readBuffer, hands them to the caller's callback in an
 * AirFeedTask and queues the same buffer again. close cancels and closes the queued reads and
 * releases the interface; poll reports an error until open has set inEndpoint and queued reads.
 */
package glasses.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;
import android.os.SystemClock;

import androidx.activity.j0_2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeoutException;

import ui.FontFileUtils;
import works.ar.arengine.internal.glasses.GlassesLinkNative;
import kotlin.collections.IndexedValue;
import kotlin.jvm.functions.Function1;

/**
 * The IMU link of Air glasses: reads from an interrupt IN endpoint of
 * one HID interface, after sending the native start command.
 */
public final class AirImuDevice extends GlassesLink {

    /// The claimed IMU interface, released on close.
    public UsbInterface imuInterface;

    /**
     * The interrupt IN endpoint chosen by open; while it is null, poll returns an error at once.
     */
    public UsbEndpoint inEndpoint;

    /// The reads in flight (see [open]).
    public final ArrayList pendingRequests = new ArrayList<>();

    /**
     * The bytes of the last finished read, which AirFeedTask hands to the native parser. open
     * resizes it to at least 64 bytes, and each poll overwrites it with the next read.
     */
    public byte[] readBuffer = new byte[64];

    /// Failed reads in a row.
    public int failureCount;

    /// The id of the interface to read the IMU from.
    public final int interfaceNumber;

    /**
     * The link name reported by linkName; DeviceFinder.createDevice builds this class for known
     * devices whose imuLink equals the same string.
     */
    public final String name = "xreal-air-hid";

    /**
     * interfaceNumber is an interface id, not a position among the device's interfaces; open maps
     * it to a position.
     */
    public AirImuDevice(Context context, UsbDevice device, int interfaceNumber) {
        super(context, device);
        this.interfaceNumber = interfaceNumber;
    }

    @Override // glasses.usb.GlassesLink
    public final String linkName() {
        return this.name;
    }

    @Override // glasses.usb.GlassesLink
    public final void close(UsbDeviceConnection usbDeviceConnection) {
        // Each queued read is cancelled before it is closed. The list is then emptied, so a later
        // poll returns the no-IN-endpoint error.
        Iterator it = this.pendingRequests.iterator();
        while (it.hasNext()) {
            UsbRequest usbRequest = (UsbRequest) it.next();
            usbRequest.cancel();
            usbRequest.close();
        }
        this.pendingRequests.clear();
        // The interface is released only if open got as far as claiming it.
        UsbInterface usbInterface = this.imuInterface;
        if (usbInterface != null) {
            usbDeviceConnection.releaseInterface(usbInterface);
        }
        this.imuInterface = null;
    }

    @Override // glasses.usb.GlassesLink
    public final boolean isReady(long[] feedState) {
        // Returns true whatever the feed state holds.
        return true;
    }

    @Override // glasses.usb.GlassesLink
    public final String open(UsbDeviceConnection usbDeviceConnection) {
        int i = this.interfaceNumber;
        UsbDevice usbDevice = this.device;
        ArrayList interfaces = FontFileUtils.interfacesOf(usbDevice);
        AirEndpoints endpoints = null;
        // The first interface with this id that has an interrupt IN endpoint.
        if (i >= 0) {
            ArrayList arrayList = new ArrayList<>();
            // withIndex keeps each interface's position in the device's list, because getInterface
            // needs that position later.
            Iterator it = kotlin.collections.CollectionsKt.withIndex(interfaces).iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (((InterfaceInfo) ((IndexedValue) next).getValue()).interfaceId == i) {
                    arrayList.add(next);
                }
            }
            // Matching interfaces are tried in the order InterfaceComparator(0) gives, and the
            // first one with an interrupt IN endpoint wins.
            for (IndexedValue indexed : (List<IndexedValue>) kotlin.collections.CollectionsKt.sortedWith(arrayList, new InterfaceComparator(0))) {
                // The index is the position among the device's interfaces and goes to getInterface.
                // It is not the interface id.
                int position = indexed.getIndex();
                InterfaceInfo interfaceInfo = (InterfaceInfo) indexed.getValue();
                Iterator it3 = interfaceInfo.endpoints.iterator();
                // inIndex counts endpoints up to the first interrupt IN endpoint and ends as -1
                // when there is none. An endpoint is IN when its address has the direction bit
                // set, e.g. 0x81 & 0x80 is non-zero, while 0x01 gives 0.
                int inIndex = 0;
                while (true) {
                    if (!it3.hasNext()) {
                        inIndex = -1;
                        break;
                    }
                    EndpointInfo endpointInfo = (EndpointInfo) it3.next();
                    if (((endpointInfo.address & UsbConstants.USB_ENDPOINT_DIR_MASK) != 0) && endpointInfo.type == UsbConstants.USB_ENDPOINT_XFER_INT) {
                        break;
                    }
                    inIndex++;
                }
                if (inIndex >= 0) {
                    // The interrupt OUT endpoint, or -1 to send the start command as SET_REPORT.
                    int outIndex = -1;
                    Iterator it4 = interfaceInfo.endpoints.iterator();
                    int index = 0;
                    while (it4.hasNext()) {
                        EndpointInfo endpointInfo2 = (EndpointInfo) it4.next();
                        if (((endpointInfo2.address & UsbConstants.USB_ENDPOINT_DIR_MASK) == 0) && endpointInfo2.type == UsbConstants.USB_ENDPOINT_XFER_INT) {
                            outIndex = index;
                            break;
                        }
                        index++;
                    }
                    // Records the interface position and the endpoint indexes inside that
                    // interface, not the endpoint addresses.
                    endpoints = new AirEndpoints(position, inIndex, outIndex);
                    break;
                }
            }
        }
        if (endpoints == null) {
            // The message lists every interface the device has, to show what was found instead.
            return "no interface #" + i + " with an interrupt IN endpoint (" + kotlin.collections.CollectionsKt.joinToString(interfaces, ", ", "", "", -1, "...", new j0_2(7)) + ")";
        }
        int outIndex = endpoints.outEndpoint;
        UsbInterface usbInterface = usbDevice.getInterface(endpoints.iface);
        // With force set to true, a kernel driver bound to the interface is detached so the claim
        // can succeed.
        if (!usbDeviceConnection.claimInterface(usbInterface, true)) {
            return "the IMU interface #" + usbInterface.getId() + " could not be claimed";
        }
        // Stored as soon as it is claimed, so close releases it even when a later step of open
        // fails.
        this.imuInterface = usbInterface;
        // Only a non-zero alternate setting has to be selected.
        if (usbInterface.getAlternateSetting() != 0 && !usbDeviceConnection.setInterface(usbInterface)) {
            return "setting " + usbInterface.getAlternateSetting() + " of interface #" + usbInterface.getId() + " could not be selected";
        }
        UsbEndpoint endpoint = usbInterface.getEndpoint(endpoints.inEndpoint);
        this.inEndpoint = endpoint;
        // A read buffer is never smaller than 64 bytes: a 16-byte max packet size gives 64, and a
        // 512-byte one gives 512.
        int max = Math.max(64, endpoint.getMaxPacketSize());
        this.readBuffer = new byte[max];
        this.nativeHandle = GlassesLinkNative.nativeCreateAir();
        int requestIndex = 0;
        // Four reads stay queued, so one is waiting on the endpoint while poll handles another.
        // Each read carries its own ByteBuffer as client data, which is how poll finds its bytes.
        while (requestIndex < 4) {
            UsbRequest usbRequest = new UsbRequest();
            if (!usbRequest.initialize(usbDeviceConnection, endpoint)) {
                usbRequest.close();
                return "a read of the IN endpoint could not be set up";
            }
            // Added before queueing, so close still cancels and closes it if queueing fails.
            this.pendingRequests.add(usbRequest);
            ByteBuffer allocate = ByteBuffer.allocate(max);
            usbRequest.setClientData(allocate);
            if (!usbRequest.queue(allocate)) {
                return "a read of the IN endpoint could not be queued";
            }
            requestIndex++;
        }
        byte[] startCommand = GlassesLinkNative.nativeAirStartCommand();
        // With an OUT endpoint the command goes as a bulkTransfer on it. Otherwise it goes as a
        // HID SET_REPORT: 33 is a host-to-interface class request, 9 is SET_REPORT, and 512 puts
        // output report type 2 in the high byte and report id 0 in the low byte. Both paths time
        // out after 1000 ms.
        int transferred = outIndex >= 0 ? usbDeviceConnection.bulkTransfer(usbInterface.getEndpoint(outIndex), startCommand, startCommand.length, 1000) : usbDeviceConnection.controlTransfer(33, 9, 512, usbInterface.getId(), startCommand, startCommand.length, 1000);
        // Anything but the full command length, including a negative error result, is reported as
        // a refusal.
        if (transferred != startCommand.length) {
            return "the glasses did not take the start command (" + (outIndex >= 0 ? "interrupt OUT" : "SET_REPORT") + " gave " + transferred + ')';
        }
        // null tells the caller the link is open.
        return null;
    }

    @Override // glasses.usb.GlassesLink
    public final String poll(UsbDeviceConnection connection, Function1 feedSamples, long[] feedState) {
        ByteBuffer byteBuffer;
        UsbRequest usbRequest = null;
        if (this.inEndpoint == null || this.pendingRequests.isEmpty()) {
            return "no IN endpoint";
        }
        try {
            // Waits up to 100 ms for any queued read on this connection to finish.
            usbRequest = connection.requestWait(100L);
        } catch (TimeoutException e) {
            // A timeout counts as an idle but working link, so it resets the failure count.
            this.failureCount = 0;
            return null;
        } catch (RuntimeException e) {
            // counted below as a failed read
        }
        // The timestamp is taken right after the wait returns, as close to the read's arrival as
        // this code gets.
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        Object clientData = usbRequest != null ? usbRequest.getClientData() : null;
        byteBuffer = clientData instanceof ByteBuffer ? (ByteBuffer) clientData : null;
        // A null request, or one without a ByteBuffer as client data, falls through and is counted
        // as a failure.
        if (usbRequest != null && byteBuffer != null) {
            this.failureCount = 0;
            // The byte count is the buffer's position after the read, capped at readBuffer's
            // length. An empty read feeds nothing, but its buffer is still queued again.
            int min = Math.min(byteBuffer.position(), this.readBuffer.length);
            if (min > 0) {
                ((Buffer) byteBuffer).flip();
                byteBuffer.get(this.readBuffer, 0, min);
                // The task passes readBuffer to nativeFeedAir when invoked with a loop handle. The
                // next poll overwrites readBuffer.
                feedSamples.invoke(new AirFeedTask(this, min, elapsedRealtimeNanos, feedState));
            }
            ((Buffer) byteBuffer).clear();
            if (usbRequest.queue(byteBuffer)) {
                return null;
            }
            return "a read of the IN endpoint could not be queued again";
        }
        // Only three failures in a row stop the link; a successful read or a timeout resets the
        // count.
        return ++this.failureCount >= 3 ? "the USB reads failed 3 times in a row (the glasses went?)" : null;
    }
}
