package glasses.usb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Parcelable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * USB glasses for the tests: the device (its interfaces and endpoints as the glasses list them) and
 * shadows of UsbDeviceConnection and UsbRequest that answer like it. Control requests are answered
 * from {@link #answers} (bmRequestType << 8 | bRequest) and recorded; IN transfers take the blocks
 * queued in {@link #in} (a null block is a failed transfer); OUT transfers are recorded.
 */
public final class FakeGlasses {
    public static final int VENDOR = 13080;
    public static final java.util.Map<Integer, byte[]> answers = new java.util.HashMap<>();
    public static final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    public static final LinkedBlockingQueue<byte[]> in = new LinkedBlockingQueue<>();
    public static final List<byte[]> out = new java.util.concurrent.CopyOnWriteArrayList<>();
    public static volatile byte[] descriptors;
    /** When set, an IN transfer with nothing queued takes this block: glasses that keep sending. */
    public static volatile byte[] stream;
    static final byte[] FAILED = new byte[0];
    static final byte[] SLOW = new byte[0];
    /** Bumped by reset: connections opened before it are to glasses that are gone, and fail. */
    static volatile int generation;

    private FakeGlasses() {}

    public static void reset() {
        generation++;
        answers.clear();
        requests.clear();
        in.clear();
        out.clear();
        descriptors = null;
        stream = null;
    }

    /** The next IN transfer fails at once. */
    public static void fail() {
        in.add(FAILED);
    }

    /** The next IN transfer fails after its whole wait (a timeout); call it on the main thread. */
    public static void timeOut() {
        in.add(SLOW);
    }

    static UsbInterface iface(int id, int alt, int cls, int sub, UsbEndpoint... endpoints) {
        UsbInterface i = new UsbInterface(id, alt, "", cls, sub, 0);
        i.setEndpoints(endpoints);
        return i;
    }

    static UsbDevice device(int productId, UsbInterface... interfaces) {
        UsbConfiguration c = new UsbConfiguration(1, "", 0x80, 250);
        c.setInterfaces(interfaces);
        return new UsbDevice.Builder("/dev/bus/usb/001/00" + productId % 10, VENDOR, productId, 0, 0, 0, "XREAL", "glasses", "1.0",
                new UsbConfiguration[] {c}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
    }

    /** Air glasses (product 0x0424): the IMU on HID interface 3, interrupt IN 0x84 and, when outEndpoint, OUT 0x05. */
    public static UsbDevice air(boolean outEndpoint) {
        UsbEndpoint inEp = new UsbEndpoint(0x84, 3, 64, 1);
        return device(0x0424, iface(0, 0, 3, 0, new UsbEndpoint(0x81, 3, 64, 1)),
                outEndpoint ? iface(3, 0, 3, 0, inEp, new UsbEndpoint(0x05, 3, 64, 1)) : iface(3, 0, 3, 0, inEp));
    }

    /** One glasses (a product of the vendor the list matches by vendor alone): a CDC-NCM function on interfaces 2 and 3. */
    public static UsbDevice one() {
        return device(0x0437, iface(2, 0, 0x02, 0x0D, new UsbEndpoint(0x83, 3, 16, 9)), iface(3, 0, 0x0A, 0),
                iface(3, 1, 0x0A, 0, new UsbEndpoint(0x82, 2, 512, 0), new UsbEndpoint(0x02, 2, 512, 0)));
    }

    /** Plugs the device in, with or without the app's permission. */
    public static UsbDevice plug(UsbDevice device, boolean permission) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, permission);
        return device;
    }

    /** The 28-byte NTB parameter structure (GET_NTB_PARAMETERS) with the given sizes, alignment 4 and divisor 4. */
    public static byte[] ntbParameters(int inMax, int outMax) {
        ByteBuffer b = ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort(0, (short) 28).putShort(2, (short) 1).putInt(4, inMax).putInt(16, outMax);
        b.putShort(20, (short) 4).putShort(22, (short) 0).putShort(24, (short) 4).putShort(26, (short) 0);
        return b.array();
    }

    /** An NTB16 block carrying one IPv4 UDP datagram, as the glasses' IMU service sends its readings. */
    public static byte[] ntb() {
        ByteBuffer b = ByteBuffer.allocate(12 + 16 + 60).order(ByteOrder.LITTLE_ENDIAN);
        b.put("NCMH".getBytes()).putShort((short) 12).putShort((short) 0).putShort((short) b.capacity()).putShort((short) 12);
        b.put("NCM0".getBytes()).putShort((short) 16).putShort((short) 0).putShort((short) 28).putShort((short) 60);
        b.putInt(0);
        b.put(28 + 12, (byte) 0x08).put(28 + 14, (byte) 0x45).put(28 + 23, (byte) 17);
        return b.array();
    }

    /** A HID report of the Air's IMU (report id 0x01 0x02). */
    public static byte[] report() {
        byte[] r = new byte[64];
        r[0] = 1;
        r[1] = 2;
        return r;
    }

    private static byte[] take(int timeoutMs) {
        byte[] s = stream;
        try {
            return s != null && in.isEmpty() ? s : in.poll(Math.min(timeoutMs, 50), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    @Implements(UsbDeviceConnection.class)
    public static class Connection {
        final ArrayDeque<UsbRequest> queued = new ArrayDeque<>();
        final int opened = generation;

        @Implementation
        protected boolean claimInterface(UsbInterface intf, boolean force) {
            requests.add("claim " + intf.getId() + "/" + intf.getAlternateSetting());
            return true;
        }

        @Implementation
        protected boolean releaseInterface(UsbInterface intf) {
            requests.add("release " + intf.getId());
            return true;
        }

        @Implementation
        protected boolean setInterface(UsbInterface intf) {
            requests.add("set " + intf.getId() + "/" + intf.getAlternateSetting());
            return true;
        }

        @Implementation
        protected byte[] getRawDescriptors() {
            return descriptors;
        }

        @Implementation
        protected int controlTransfer(int type, int request, int value, int index, byte[] buffer, int length, int timeout) {
            return controlTransfer(type, request, value, index, buffer, 0, length, timeout);
        }

        @Implementation
        protected int controlTransfer(int type, int request, int value, int index, byte[] buffer, int offset, int length, int timeout) {
            StringBuilder sent = new StringBuilder();
            for (int i = 0; (type & 0x80) == 0 && i < length; i++) {
                sent.append(String.format("%02x", buffer[offset + i]));
            }
            requests.add(String.format("control %02x %02x %04x %d %d %s", type, request, value, index, length, sent).trim());
            byte[] answer = answers.get(type << 8 | request);
            if (answer == null) {
                return -1;
            }
            int n = Math.min(answer.length, length);
            if ((type & 0x80) != 0) {
                System.arraycopy(answer, 0, buffer, offset, n);
                return n;
            }
            return length;
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            if (endpoint.getDirection() == 0) {
                out.add(java.util.Arrays.copyOfRange(buffer, offset, offset + length));
                return length;
            }
            byte[] block = opened == generation ? take(timeout) : FAILED;
            if (block == SLOW) {
                ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(timeout));
            }
            if (block == null || block == FAILED || block == SLOW) {
                return -1;
            }
            int n = Math.min(block.length, length);
            System.arraycopy(block, 0, buffer, offset, n);
            return n;
        }

        @Implementation
        protected UsbRequest requestWait(long timeout) throws TimeoutException {
            byte[] block = opened == generation ? take((int) timeout) : FAILED;
            UsbRequest r;
            synchronized (queued) {
                r = queued.poll();
            }
            if (block == null || r == null || block == FAILED) {
                if (r != null) {
                    synchronized (queued) {
                        queued.addFirst(r);
                    }
                }
                if (block == FAILED) {
                    return null;
                }
                throw new TimeoutException();
            }
            ((ByteBuffer) r.getClientData()).put(block);
            return r;
        }
    }

    @Implements(UsbRequest.class)
    public static class Request {
        @RealObject UsbRequest real;
        Connection connection;

        @Implementation
        protected boolean initialize(UsbDeviceConnection c, UsbEndpoint endpoint) {
            connection = org.robolectric.shadow.api.Shadow.extract(c);
            return true;
        }

        @Implementation
        protected boolean queue(ByteBuffer buffer) {
            synchronized (connection.queued) {
                connection.queued.add(real);
            }
            return true;
        }

        @Implementation
        protected boolean cancel() {
            return true;
        }

        @Implementation
        protected void close() {}
    }
}
