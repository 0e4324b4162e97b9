/*
 * Speaks CDC-NCM to the glasses through a native link. open finds a communications interface and a
 * matching data interface, claims both, and reads and checks the NTB parameters. It enlarges the
 * device's input block size when needed, selects the data alternate setting, and builds the native
 * link over an NcmTransport. poll then drives that native link, and close tears it down and
 * releases the interfaces kept in the fields.
 */
package glasses.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.util.Log;

import androidx.activity.j0_2;

import app.bridge.CallbackDispatcher;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.IndexedValue;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import ui.Closeables;
import ui.FontFileUtils;
import ui.ScrollState;

import works.ar.arengine.internal.glasses.GlassesLinkNative;
import works.ar.arengine.internal.glasses.NcmTransport;

/**
 * A link to glasses that talk over a USB CDC-NCM function.
 */
public final class XrealNcmLink extends GlassesLink {

    public final String linkName = "xreal-one-net";
    /**
     * Set only after a successful claim, so close releases just what was claimed.
     */
    public UsbInterface controlInterface;
    public UsbInterface dataInterface;

    public XrealNcmLink(Context context, UsbDevice device) {
        super(context, device);
    }

    @Override
    public String linkName() {
        return linkName;
    }

    @Override
    public String open(UsbDeviceConnection connection) {
        UsbDevice device = this.device;
        ArrayList<InterfaceInfo> interfaces = FontFileUtils.interfacesOf(device);
        NcmEndpoints endpoints = null;
        // index is the position in the interface list, which device.getInterface later takes, not
        // the USB interface id.
        int index = 0;
        for (InterfaceInfo comm : interfaces) {
            int commIndex = index++;
            // Only a CDC communications interface of subclass 0x0D (NCM) at alternate setting 0
            // starts a search. Its data interface (alternate setting 1) must have a higher id.
            if (comm.interfaceClass != UsbConstants.USB_CLASS_COMM || comm.subclass != 0x0D || comm.alternateSetting != 0) {
                continue;
            }
            // Data interfaces at alternate setting 1 that come after this communications interface.
            ArrayList<IndexedValue> dataCandidates = new ArrayList<IndexedValue>();
            // The whole list is scanned, and the id test alone enforces the order; each candidate
            // keeps its list position for getInterface.
            Iterator indexed = kotlin.collections.CollectionsKt.withIndex(interfaces).iterator();
            while (indexed.hasNext()) {
                IndexedValue candidate = (IndexedValue) indexed.next();
                InterfaceInfo info = (InterfaceInfo) candidate.getValue();
                if (info.interfaceClass == UsbConstants.USB_CLASS_CDC_DATA
                        && info.alternateSetting == 1
                        && info.interfaceId > comm.interfaceId) {
                    dataCandidates.add(candidate);
                }
            }
            // The first candidate in id order for which findEndpoint finds both an in and an out
            // endpoint wins.
            List<IndexedValue> sortedData = kotlin.collections.CollectionsKt.sortedWith(dataCandidates, new InterfaceComparator(1));
            IndexedValue data = null;
            for (IndexedValue candidate : sortedData) {
                InterfaceInfo info = (InterfaceInfo) candidate.getValue();
                if (ScrollState.findEndpoint(info, true) >= 0
                        && ScrollState.findEndpoint(info, false) >= 0) {
                    data = candidate;
                    break;
                }
            }
            // The first communications interface with a usable data interface ends the search, so
            // a later one is never tried.
            if (data != null) {
                InterfaceInfo dataInfo = (InterfaceInfo) data.getValue();
                int dataIndex = data.getIndex();
                int in = ScrollState.findEndpoint(dataInfo, true);
                int out = ScrollState.findEndpoint(dataInfo, false);
                endpoints = new NcmEndpoints(commIndex, dataIndex, in, out);
                break;
            }
        }
        if (endpoints == null) {
            // The failure text lists every interface, since a limit of -1 makes joinToString
            // truncate nothing.
            return "no CDC-NCM function ("
                    + kotlin.collections.CollectionsKt.joinToString(interfaces, ", ", "", "", -1, "...", new j0_2(7))
                    + ")";
        }
        UsbInterface comm = device.getInterface(endpoints.commInterface);
        Intrinsics.checkNotNullExpressionValue(comm, "getInterface(...)");
        UsbInterface data = device.getInterface(endpoints.dataInterface);
        Intrinsics.checkNotNullExpressionValue(data, "getInterface(...)");
        // Claiming with force detaches any kernel driver; controlInterface is stored before the
        // data claim, so close still releases it when that claim fails.
        if (!connection.claimInterface(comm, true)) {
            return "the NCM communications interface #" + comm.getId() + " could not be claimed";
        }
        this.controlInterface = comm;
        if (!connection.claimInterface(data, true)) {
            return "the NCM data interface #" + data.getId() + " could not be claimed";
        }
        this.dataInterface = data;

        // GET_NTB_PARAMETERS: the 28-byte NTB parameter structure.
        byte[] ntbBuf = new byte[28];
        // controlTransfer returns the byte count or a negative value on failure, so a short or
        // failed reply ends open with that count in the text.
        int ntbLen =
                connection.controlTransfer(0xA1, 0x80, 0, comm.getId(), ntbBuf, ntbBuf.length, 1000);
        NtbParameters ntb = null;
        if (ntbLen >= 28) {
            int fmt = Closeables.readU16(ntbBuf, 2);
            // Each 32-bit size is built from two 16-bit reads, with the word at the lower offset
            // as the low half: words 0x0000 and 0x0002 give 131072.
            long inMax = Closeables.readU16(ntbBuf, 4) | ((long) Closeables.readU16(ntbBuf, 6) << 16);
            long outMax =
                    Closeables.readU16(ntbBuf, 16) | ((long) Closeables.readU16(ntbBuf, 18) << 16);
            int divisor = Closeables.readU16(ntbBuf, 20);
            int remainder = Closeables.readU16(ntbBuf, 22);
            int alignment = Closeables.readU16(ntbBuf, 24);
            int maxDatagrams = Closeables.readU16(ntbBuf, 26);
            ntb = new NtbParameters(fmt, inMax, outMax, divisor, remainder, alignment, maxDatagrams);
        }
        if (ntb == null) {
            return "GET_NTB_PARAMETERS answered " + ntbLen + " bytes, not 28";
        }
        NtbParameters parameters = ntb;

        // The receive size is clamped to 2048..65535: a device maximum of 16384 stays, 1024
        // becomes 2048, and 131072 becomes 65535 and sets oversizedInput.
        long ntbInMax = Math.max(2048L, Math.min(65535L, parameters.inMaxSize));
        long ntbOutMax = parameters.outMaxSize;
        int inputMax = (int) ntbInMax;
        int headerBytes = 12 + 16;
        // Alignment and divisor count as 4 unless they are powers of two of at least 4.
        int outAlign = parameters.outAlignment;
        // outAlign & (outAlign - 1) is zero only for powers of two, so 8 is kept while 6, 2 and 0
        // become 4; the divisor is treated the same way.
        if (outAlign < 4 || (outAlign & outAlign - 1) != 0) {
            outAlign = 4;
        }
        int outDivisor = parameters.outDivisor;
        if (outDivisor < 4 || (outDivisor & outDivisor - 1) != 0) {
            outDivisor = 4;
        }
        // With both at 4, the largest outgoing block is 28 + 4 + 4 + 1515 = 1551 bytes; a send
        // maximum of 0 or less counts as no limit, so 2048 passes and 1500 fails below.
        int worstBlock = headerBytes + outAlign + outDivisor + 1515;
        boolean oversizedInput = parameters.inMaxSize > 65535L;
        boolean outputFits = ntbOutMax <= 0 || worstBlock <= ntbOutMax;

        Log.i("AREngine", "glasses: NCM parameters: "
                + parameters.describe()
                + "; receive "
                + inputMax
                + ", send "
                + worstBlock);
        if (!outputFits) {
            return "the glasses take blocks of at most "
                    + ntbOutMax
                    + " bytes; one frame needs "
                    + worstBlock
                    + " ("
                    + parameters.describe()
                    + ")";
        }
        // The input size is sent only when the device offered more than 65535 bytes, to announce
        // the clamped inputMax; otherwise the device's own size stays in force.
        if (oversizedInput) {
            // Find the NCM functional descriptor of the communications interface; its
            // capabilities byte tells whether SET_NTB_INPUT_SIZE takes 4 or 8 bytes.
            byte[] desc = connection.getRawDescriptors();
            int iface = comm.getId();
            Integer capsByte = null;
            if (desc != null) {
                int i = 0;
                int cur = -1;
                scan:
                while (i + 2 <= desc.length) {
                    int len = desc[i] & 0xFF;
                    if (len < 2 || i + len > desc.length) {
                        break scan;
                    }
                    int type = desc[i + 1] & 0xFF;
                    if (type == 0x04) {
                        cur = len >= 3 ? desc[i + 2] & 0xFF : -1;
                    } else if (type == 0x24 && cur == iface && len >= 6 && (desc[i + 2] & 0xFF) == 0x1A) {
                        capsByte = desc[i + 5] & 0xFF;
                        break scan;
                    }
                    i += len;
                }
            }
            boolean wide = false;
            if (capsByte != null) {
                // Bit 0x20 of the capabilities selects the 8-byte form, and a missing descriptor
                // falls back to 4 bytes.
                wide = (capsByte & 0x20) != 0;
            }
            int requestLen = wide ? 8 : 4;
            byte[] inputBuf = new byte[requestLen];
            // inputMax goes little-endian into the first four bytes, and in the 8-byte form the
            // rest stays zero, so 65535 is sent as FF FF 00 00 00 00 00 00.
            inputBuf[0] = (byte) inputMax;
            inputBuf[1] = (byte) (inputMax >> 8);
            inputBuf[2] = (byte) (inputMax >> 16);
            inputBuf[3] = (byte) (inputMax >> 24);
            int set =
                    connection.controlTransfer(0x21, 0x86, 0, comm.getId(), inputBuf, requestLen, 1000);
            // Only a negative result counts as refused; a short transfer is accepted.
            if (set < 0) {
                return "SET_NTB_INPUT_SIZE "
                        + inputMax
                        + " ("
                        + requestLen
                        + " bytes, capabilities "
                        + (capsByte != null ? capsByte : "not found")
                        + ") was refused ("
                        + parameters.describe()
                        + ")";
            }
        }

        if (!connection.setInterface(data)) {
            return "alternate setting 1 of the NCM data interface #"
                    + data.getId()
                    + " could not be selected";
        }
        // The endpoint indexes found during the search are looked up on this same
        // alternate-setting-1 interface.
        UsbEndpoint inEndpoint = data.getEndpoint(endpoints.inEndpoint);
        Intrinsics.checkNotNullExpressionValue(inEndpoint, "getEndpoint(...)");
        UsbEndpoint outEndpoint = data.getEndpoint(endpoints.outEndpoint);
        Intrinsics.checkNotNullExpressionValue(outEndpoint, "getEndpoint(...)");
        NcmTransport transport = new NcmTransport(connection, inEndpoint, outEndpoint, inputMax);
        // The native link gets the transport's receive and send buffers and the checked alignment
        // and divisor, while the remainder is passed as the device reported it.
        this.nativeHandle =
                GlassesLinkNative.nativeCreateOne(
                        transport, transport.receiveBuffer, transport.sendBuffer, outAlign,
                        outDivisor, parameters.outRemainder, inputMax);
        // On a zero handle the interfaces stay claimed until LinkSession calls close.
        if (this.nativeHandle == 0L) {
            return "the native link could not be made";
        }
        return null;
    }

    @Override
    public void close(UsbDeviceConnection connection) {
        // Only closes the native link; the handle stays set so LinkSession can still read its
        // stats and destroy it afterwards.
        long j = this.nativeHandle;
        if (j != 0) {
            GlassesLinkNative.nativeClose(j);
        }
        UsbInterface usbInterface = this.dataInterface;
        if (usbInterface != null) {
            connection.releaseInterface(usbInterface);
        }
        UsbInterface usbInterface2 = controlInterface;
        if (usbInterface2 != null) {
            connection.releaseInterface(usbInterface2);
        }
        this.dataInterface = null;
        controlInterface = null;
    }

    @Override
    public String poll(UsbDeviceConnection connection, Function1 applier, long[] stats) {
        // On every call, whatever the code, a CallbackDispatcher for this link is handed to the
        // applier LinkSession supplied.
        int code = GlassesLinkNative.nativePollOne(this.nativeHandle, 50, stats);
        applier.invoke(new CallbackDispatcher(this, 4));
        // Code 5 is a failure with the native text, or a default when that is empty; code 4 means
        // the glasses ended the connection; any other code keeps the session polling.
        if (code == 5) {
            String message = GlassesLinkNative.nativeFailure(this.nativeHandle);
            if (message.length() == 0) {
                message = "the link failed";
            }
            return message;
        }
        if (code == 4) {
            return "the glasses ended the connection";
        }
        return null;
    }

    /** Ready once the native link reports state 3 in the last statistics slot. */
    @Override
    public boolean isReady(long[] stats) {
        // stats needs at least 8 slots; LinkSession allocates exactly 8.
        return ((stats[7]) == (3L));
    }
}
