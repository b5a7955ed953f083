/*
 * Process-wide mutable serial settings: baud rate, frame length, head and tail bytes, RTS options
 * and device path.
 */
package com.drarivel.sdk.controller.data;

public class PackageConfig {
    public static int bandRate;
    public static int length;
    public static byte head;
    public static byte tail;
    public static int uartRtsIO;
    public static boolean revertUartRts;
    public static String device_485;
}
