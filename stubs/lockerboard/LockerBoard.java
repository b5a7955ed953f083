package lockerboard;

import com.drarivel.sdk.controller.data.SerialCompat;

import java.util.Arrays;

/**
 * Stand-in for the locker board on the RS-485 bus (a device that can't be had here). It keeps the
 * state of lockers 1..64 of each section, all locked at first, and answers the SDK's 14-byte frames
 * as the board does. ShadowBaseSerialModule hands it every frame that the SDK writes.
 */
public class LockerBoard {
    /** The version number that the board gives in DATA1 of its answer to 0x01/0x11. */
    private static final byte VERSION = 0x12;
    private static final int LOCKERS = 64;
    private static final int BIT_TAIL = SerialCompat.BIT_WIDTH - 1;

    private final boolean[][] unlocked = new boolean[256][LOCKERS + 1];

    /**
     * The board's answer to a frame, or null when it gives none: a frame that is not 14 bytes, has
     * an unknown head or tail, or a wrong LRC.
     */
    public synchronized byte[] answer(byte[] frame) {
        if (frame.length != SerialCompat.BIT_WIDTH || !SerialCompat.checkLRC(frame)) {
            return null;
        }
        byte[] reply = new byte[SerialCompat.BIT_WIDTH];
        if (frame[SerialCompat.BIT_HEAD] == SerialCompat.ADDR_REQ_HEAD && frame[BIT_TAIL] == SerialCompat.ADDR_TAIL) {
            reply[SerialCompat.BIT_HEAD] = SerialCompat.ADDR_RESP_HEAD;
        } else if (frame[SerialCompat.BIT_HEAD] == SerialCompat.ADDR_REQ_HEAD_55 && frame[BIT_TAIL] == SerialCompat.ADDR_TAIL_55) {
            reply[SerialCompat.BIT_HEAD] = SerialCompat.ADDR_RESP_HEAD_55;
        } else {
            return null;
        }
        System.arraycopy(frame, SerialCompat.BIT_ADDR, reply, SerialCompat.BIT_ADDR, 3);
        boolean[] section = unlocked[frame[SerialCompat.BIT_ADDR] & 0xFF];
        int locker = frame[SerialCompat.BIT_LOCK] & 0xFF;
        boolean known = locker >= 1 && locker <= LOCKERS;
        switch (frame[SerialCompat.BIT_CMD]) {
            case 0x01:
            case 0x11:
                reply[SerialCompat.BIT_DATA1] = VERSION;
                break;
            case 0x02:
            case 0x12:
                if (known) {
                    section[locker] = true;
                    reply[SerialCompat.BIT_DATA1] = 1;
                }
                break;
            case 0x03:
            case 0x13:
                Arrays.fill(section, 1, LOCKERS + 1, true);
                reply[SerialCompat.BIT_DATA1] = 1;
                break;
            case 0x04:
            case 0x14:
                reply[SerialCompat.BIT_DATA1] = (byte) (known && section[locker] ? 1 : 0);
                break;
            case 0x05:
            case 0x15:
                for (int n = 1; n <= LOCKERS; n++) {
                    if (section[n]) {
                        reply[SerialCompat.BIT_DATA1 + (n - 1) / 8] |= 1 << ((n - 1) % 8);
                    }
                }
                break;
            default:
                System.arraycopy(frame, SerialCompat.BIT_DATA1, reply, SerialCompat.BIT_DATA1, 8);
        }
        reply[SerialCompat.BIT_LRC] = SerialCompat.generateLRC(reply);
        reply[BIT_TAIL] = frame[BIT_TAIL];
        return reply;
    }
}
