/*
 * Runs queued commands against one serial port, one at a time, on a dedicated HandlerThread. send
 * only pushes onto a RequestQueue. A self-rescheduling handler message takes the queue top, writes
 * each of its frames through SerialModule and decodes the reply into a result code. It then calls
 * the command's callback, removes the command and looks again after COMMAND_DELAY ms. The port is
 * opened once, when the singleton is created at class initialization, with whatever PackageConfig
 * holds at that moment.
 */
package com.drarivel.sdk.controller;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.drarivel.sdk.controller.command.Command;
import com.drarivel.sdk.controller.command.RequestQueue;
import com.drarivel.sdk.controller.data.PackageConfig;
import com.drarivel.sdk.controller.data.ResultCode;
import com.drarivel.sdk.controller.data.SerialCompat;
import com.drarivel.sdk.controller.module.SerialModule;
import com.drarivel.sdk.controller.utils.SerialDataUtils;

public class SerialController {

    private static final String TAG = SerialController.class.getSimpleName();

    private static final SerialController instance = new SerialController();

    private WriteHandler writeHandler;
    private final HandlerThread writeThread = new HandlerThread("writeSerial");
    private RequestQueue mQueue = new RequestQueue();
    private SerialModule serialModule;

    public static SerialController getInstance() {
        return instance;
    }

    /**
     * busy reports true from 20 queued commands on, but send never checks it, so callers that want
     * to hold back must ask busy themselves.
     */
    private static final int MAX_CMD_IN_QUEUE = 20;
    private static final int COMMAND_DELAY = 1000;

    private SerialController() {
        // start thread
        writeThread.start();
        writeHandler = new WriteHandler(writeThread.getLooper());
        serialModule = new SerialModule(PackageConfig.device_485, PackageConfig.uartRtsIO, PackageConfig.revertUartRts, PackageConfig.bandRate);
        // Starts the polling loop. Every handleMessage path schedules the next message, so the
        // loop runs until close quits the looper.
        writeHandler.sendEmptyMessage(0);
    }

    public void send(Command cmd) {
        if (null != cmd) {
            // cmd.bys[0] is read here only for the log, so a Command with an empty frame array
            // throws ArrayIndexOutOfBoundsException before it is queued.
            Log.d(TAG, "send" + SerialDataUtils.ByteArrToHex(cmd.bys[0]));
            mQueue.push(cmd);
        } else {
            Log.d(TAG, "SerialController --> receive command is null");
        }
    }

    public boolean busy() {
        return mQueue.size() >= MAX_CMD_IN_QUEUE;
    }

    public void close() {
        if (writeHandler != null) {
            writeHandler.getLooper().quit();
        }
        if (writeThread != null) {
            writeThread.quit();
        }
        serialModule.close();
    }

    private class WriteHandler extends Handler {

        public WriteHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Command cmd = mQueue.top();
            if (null == cmd) {
                // An empty queue is polled again every 500 ms.
                recheck(500);
                return;
            }

            // A command without a callback is dropped, so it does not block the ones behind it.
            if (null == cmd.callback) {
                mQueue.remove(cmd);
                recheck(500);
                return;
            }

            Log.e(TAG, "proc cmd");
            transaction(cmd);
            // The command is removed only after its callback has returned, and the next one waits
            // COMMAND_DELAY (1000 ms) counted from here.
            mQueue.remove(cmd);
            recheck(COMMAND_DELAY);
        }

        private void recheck(int ms) {
            writeHandler.sendEmptyMessageDelayed(0, ms);
        }

        private void transaction(final Command cmd) {
            synchronized (SerialController.getInstance()) {
                // Holds the singleton's monitor for the whole exchange, so any other code
                // synchronizing on SerialController.getInstance() waits until the callback
                // returns.
                int cmdCount = cmd.bys.length;
                // Relies on write returning only after a handler method has run; if none runs, the
                // code stays 0. A port that did not open answers through error (1703).
                final int[] code = new int[1];
                // There is one slot per frame. A slot stays null if its frame got no accepted
                // reply or the loop stopped before reaching it.
                final byte[][] resultBytesArray = new byte[cmdCount][];
                for (int i = 0; i < cmdCount; i++) {
                    final byte[] cmdBytes = cmd.bys[i];
                    final int finalI = i;
                    serialModule.write(cmdBytes, new SerialModule.HandleData() {
                        @Override
                        public boolean handleData(byte[] bytes) {
                            // Empty or all-zero reads are answered with false and leave both the
                            // code and the result slot unchanged.
                            if (SerialDataUtils.checkIfZero(bytes) || bytes.length == 0) {
                                return false;
                            }

                            if (!Command.checkLRC(bytes)) {
                                code[0] = ResultCode.RESULT_SERIAL_READ_DATA_ERROR;
                            } else {
                                // For command byte 2 or 0x12 only, a valid reply whose BIT_DATA1
                                // byte is 0 becomes RESULT_SERIAL_LOCKER_ERROR, and any other
                                // value becomes RESULT_OK. The reply is stored even when its LRC
                                // check fails.
                                if ((cmdBytes[SerialCompat.BIT_CMD] == 2 || cmdBytes[SerialCompat.BIT_CMD] == 0x12) && bytes[SerialCompat.BIT_DATA1] == 0)
                                    code[0] = ResultCode.RESULT_SERIAL_LOCKER_ERROR;
                                else
                                    code[0] = ResultCode.RESULT_OK;
                            }
                            resultBytesArray[finalI] = bytes;

                            return true;
                        }

                        @Override
                        public void timeout() {
                            code[0] = ResultCode.RESULT_SERIAL_TIMEOUT;
                        }

                        @Override
                        public void error(String s) {
                            Log.d(TAG, s);
                            code[0] = ResultCode.RESULT_SERIAL_REQUEST_DATA_ERROR;
                        }
                    });
                    // The first frame that ends with a non-zero code stops the loop; later frames
                    // are not written and their slots stay null.
                    if (code[0] != 0) {
                        break;
                    }
                }
                //处理返回
                cmd.callback.handleResult(code[0], resultBytesArray);
            }
        }
    }
}
