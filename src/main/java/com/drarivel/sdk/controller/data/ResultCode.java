package com.drarivel.sdk.controller.data;

public class ResultCode {
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAIL = 1;
    /**
     * In decimal the serial codes run from 1701 (0x6A5) to 1705 (0x6A9); 0x709 is 1801.
     */
    public static final int RESULT_SERIAL_TIMEOUT = 0x6A5;
    public static final int RESULT_SERIAL_BUSY = 0x6A6;
    public static final int RESULT_SERIAL_REQUEST_DATA_ERROR = 0x6A7;
    public static final int RESULT_SERIAL_READ_DATA_ERROR = 0x6A8;
    public static final int RESULT_SERIAL_LOCKER_ERROR = 0x6A9;
    public static final int RESULT_FUNCTION_NOT_SUPPORT = 0x709;
}
