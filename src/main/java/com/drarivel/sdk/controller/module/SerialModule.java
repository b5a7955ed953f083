/*
 * Wraps a native serial port opened once in the constructor. Each write stores its callback, and
 * the port's receive callback later routes the reply to it as either a timeout or data.
 */
package com.drarivel.sdk.controller.module;

import android.util.Log;

public class SerialModule extends BaseSerialModule {
    private static final String TAG = "SerialModule";

    private HandleData mCallback;
    private final boolean opened;

    public SerialModule(String device_485, int uartRtsIO, boolean revertUartRts, int bandRate) {
        Log.e(TAG, "device_485:"+device_485);
        // The flag is inverted: true passes 0 and false passes 1. A failed open is kept, and every
        // later write reports it through error.
        opened = open(device_485, uartRtsIO, revertUartRts?0:1, bandRate);
        if(!opened) {
            Log.e(TAG, "native open returns null");
        }else{
            Log.d(TAG, "native open success");
        }


    }

    public synchronized void write(byte[] bytes, HandleData callback) {
        // Only one callback is kept, so a reply goes to whichever write came last; synchronized
        // keeps two writers from interleaving the store and the send.
        mCallback = callback;
        Log.d(TAG, "write");
        if(!opened) {
            callback.error("serial port is not open");
            return;
        }
        write(bytes);
    }

    public synchronized boolean SerialIap(String bin_path){
        return false;
    }

    @Override
    public void onCmdRecvCallback(byte[] recv) {
        // A first byte of 1 marks a timeout; any other value hands the whole array, first byte
        // included, to handleData, and its return value is ignored.
        if(recv[0] == 1) {
            mCallback.timeout();
        } else {
            mCallback.handleData(recv);
        }
    }

    @Override
    public void finalize() {
        // Closes the native port when the object is collected.
        close();
    }

    public interface HandleData {
        boolean handleData(byte[] bytes);
        void timeout();
        void error(String error);
    }
}
