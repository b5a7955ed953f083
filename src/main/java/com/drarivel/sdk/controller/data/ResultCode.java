/*
 * Integer result codes: 0 for success, 1 for failure, consecutive codes 0x6A5 to 0x6A9 for serial
 * errors, and 0x709.
 */
package com.drarivel.sdk.controller.data;

public class ResultCode {
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAIL = 1;
    /**
     * Leading zeros do not change the value, which is 0x6A5.
     */
    public static final int RESULT_SERIAL_TIMEOUT = 0x0000000000000006A5;
    public static final int RESULT_SERIAL_BUSY = 0x0000000000000006A6;
    public static final int RESULT_SERIAL_REQUEST_DATA_ERROR = 0x0000000000000006A7;
    public static final int RESULT_SERIAL_READ_DATA_ERROR = 0x0000000000000006A8;
    public static final int RESULT_SERIAL_LOCKER_ERROR = 0x0000000000000006A9;
    public static final int RESULT_FUNCTION_NOT_SUPPORT = 0x000000000000000709;
}
