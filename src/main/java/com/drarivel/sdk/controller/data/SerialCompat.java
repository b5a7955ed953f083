/*
 * Holds per-board serial settings and the byte layout of one fixed-size frame, plus its check
 * byte. Device path, RTS control IO and RTS inversion come in variants that match the parameters
 * of SerialModule's constructor. Two framings are defined, each with its own head and tail bytes.
 */
package com.drarivel.sdk.controller.data;

import com.drarivel.sdk.controller.utils.SerialDataUtils;

public class SerialCompat {

    public static final int BAUD_RATE_9600 = 9600;
    public static final int BAUD_RATE_115200 = 115200;

    public static String DEVICE_485_A = "/dev/ttyHSL1";
    
    public static String DEVICE_485_SX = "/dev/ttymxc4";

    public static String DEVICE_485_P = "/dev/ttyUSB0";

    public static String DEVICE_485_ZH = "/dev/ttyS3";

    public static String DEVICE_485_S905 = "/dev/ttyS3";
    
    /**
     * The A board uses IO 1023 with inverted RTS, while the default leaves IO at -1; none of these
     * are final, so they can be reassigned at run time.
     */
    public static int RW_CONTROL_IO_A = 1023;
    public static int RW_CONTROL_IO = -1;
    
    public static boolean REVERUART_RTS = false;
    public static boolean REVERUART_RTS_A = true;

    /**
     * Frame length; the named offsets cover indices 0 to 12 only.
     */
    public static int BIT_WIDTH = 14;

    public static final int BIT_HEAD = 0;
    public static final int BIT_ADDR = 1;
    public static final int BIT_LOCK = 2;
    public static final int BIT_CMD = 3;
    public static final int BIT_DATA1 = 4;
    public static final int BIT_DATA2 = 5;
    public static final int BIT_DATA3 = 6;
    public static final int BIT_DATA4 = 7;
    public static final int BIT_DATA5 = 8;
    public static final int BIT_DATA6 = 9;
    public static final int BIT_DATA7 = 10;
    public static final int BIT_DATA8 = 11;
    public static final int BIT_LRC = 12;

    public static final byte ADDR_REQ_HEAD = (byte)0xAA;
    public static final byte ADDR_RESP_HEAD = (byte)0xAB;
    public static final byte ADDR_TAIL = (byte)0xDF;

    /**
     * In this second framing 0xAA is the response head, the reverse of the first set, where it
     * opens a request.
     */
    public static final byte ADDR_REQ_HEAD_55 = 0x55;
    public static final byte ADDR_RESP_HEAD_55 = (byte)0xAA;
    public static final byte ADDR_TAIL_55 = (byte)0xEF;
    
    /**
     * Passes indices 1 through 11 (address, lock, command and eight data bytes) and leaves out the
     * head at 0, so data needs at least 12 bytes here and 13 for checkLRC, or indexing throws.
     */
    public static byte generateLRC(byte[] data) { return  SerialDataUtils.checkBysXOR(data[BIT_ADDR], data[BIT_LOCK], data[BIT_CMD], data[BIT_DATA1], data[BIT_DATA2], data[BIT_DATA3], data[BIT_DATA4], data[BIT_DATA5], data[BIT_DATA6], data[BIT_DATA7], data[BIT_DATA8]); }
    public static boolean checkLRC(byte[] data) {
        return data[BIT_LRC] == generateLRC(data);
    }
}
