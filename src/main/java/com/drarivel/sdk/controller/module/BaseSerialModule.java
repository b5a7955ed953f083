/*
 * Declares serial-port operations implemented in native code from the iron_serial library, which
 * is loaded once when the class initializes; subclasses implement onCmdRecvCallback to handle
 * returned byte arrays.
 */
package com.drarivel.sdk.controller.module;

public abstract class BaseSerialModule {
    static {
        System.loadLibrary("iron_serial");
    }

    public native boolean open(String devPath, int uartRtsIO, int revertUartRts, int baud);
    public native void close();
    public native boolean write_wait(byte[] data, int timeout);
    public native boolean write(byte[] bytes);
    public native boolean set_write_timeout(int timeout);
    public native byte[] send_recv(byte[] bytes, int timeout, int timeout2);
    public abstract void onCmdRecvCallback(byte[] bytes);
}
