package works.ar.arengine.internal.glasses;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.os.SystemClock;

import kotlin.NoWhenBranchMatchedException;

import glasses.usb.ReadStatus;

/**
 * Bulk transfers over the in and out endpoints of an open USB connection, each direction with
 * its own buffer.
 */
public final class NcmTransport {

    /** Consecutive transfer errors tolerated before {@link #receive} reports failure. */
    private static final int ERROR_STREAK_REOPEN = 3;

    /**
     * Send waits at most this long; a slower transfer fails like a short write and makes send
     * return -1.
     */
    private static final int SEND_TIMEOUT_MS = 200;

    /**
     * Counts ERROR results in a row. DATA and TIMEOUT reset it to 0, and it keeps rising past the
     * limit until one of them arrives.
     */
    public int errorStreak;
    public final UsbDeviceConnection connection;
    public final UsbEndpoint inEndpoint;
    public final UsbEndpoint outEndpoint;
    public final byte[] receiveBuffer;
    public final byte[] sendBuffer;

    public NcmTransport(UsbDeviceConnection connection, UsbEndpoint inEndpoint, UsbEndpoint outEndpoint, int bufferSize) {
        this.connection = connection;
        this.inEndpoint = inEndpoint;
        this.outEndpoint = outEndpoint;
        receiveBuffer = new byte[bufferSize];
        sendBuffer = new byte[bufferSize];
    }

    /**
     * Reads from the in endpoint into {@link #receiveBuffer}: the count of bytes, {@code 0} on a
     * timeout or a tolerated error, or {@code -1} once {@link #ERROR_STREAK_REOPEN} errors came
     * in a row. Data and timeouts reset the error streak.
     *
     * @param waitMs wait ceiling in ms, at least 1
     */
    public final int receive(int waitMs) {
        // A bulkTransfer timeout of 0 waits without limit, so the wait is clamped to 1 ms. This
        // also keeps the half-wait test below meaningful.
        if (waitMs < 1) {
            waitMs = 1;
        }
        long start = SystemClock.elapsedRealtime();
        int transferred = connection.bulkTransfer(inEndpoint, receiveBuffer, receiveBuffer.length, waitMs);
        // Example with waitMs 100: a failure after 60 ms gives 120 >= 100 and counts as TIMEOUT; a
        // failure after 30 ms gives 60 and counts as ERROR.
        long elapsed = SystemClock.elapsedRealtime() - start;
        ReadStatus status;
        if (transferred >= 0) {
            status = ReadStatus.DATA;
        } else if (elapsed * 2 >= waitMs) {
            // A failed transfer that used at least half the wait counts as a timeout
            status = ReadStatus.TIMEOUT;
        } else {
            status = ReadStatus.ERROR;
        }
        switch (status) {
            case DATA:
                errorStreak = 0;
                return transferred;
            case TIMEOUT:
                errorStreak = 0;
                return 0;
            case ERROR:
                // The first two errors in a row return 0, like a timeout. The third and every
                // later one returns -1 until data or a timeout resets the streak.
                if (++errorStreak >= ERROR_STREAK_REOPEN) {
                    return -1;
                }
                return 0;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /** Sends the first {@code length} bytes of {@link #sendBuffer}; the count sent, or {@code -1}. */
    public final int send(int length) {
        // Zero, negative or oversized lengths are rejected without touching the connection.
        if (length <= 0 || length > sendBuffer.length) return -1;
        int written = connection.bulkTransfer(outEndpoint, sendBuffer, length, SEND_TIMEOUT_MS);
        // A partial write counts as a failure, not as a short count.
        return written != length ? -1 : written;
    }
}
