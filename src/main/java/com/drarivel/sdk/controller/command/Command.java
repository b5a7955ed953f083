/*
 * Pairs a batch of hex-string commands, converted once to byte rows, with a callback that later
 * receives a result code and optional response rows.
 */
package com.drarivel.sdk.controller.command;

import androidx.annotation.Nullable;

import com.drarivel.sdk.controller.data.SerialCompat;
import com.drarivel.sdk.controller.utils.SerialDataUtils;

import java.util.List;

public  class Command {
    public byte[][] bys;
    public Callback callback;
    public Command(List<String> commandList,Callback callback) {
        this.bys = parse(commandList);
        this.callback = callback;
    }

    private byte[][] parse(List<String> commandList) {
        int cmdCount = commandList.size();
        // Rows start at BIT_WIDTH bytes, but each one is replaced by the converted array, so a
        // row's length follows its hex string; an empty list yields zero rows.
        byte[][] bys = new byte[cmdCount][SerialCompat.BIT_WIDTH];
        for(int i=0;i<cmdCount;i++) {
            bys[i] = SerialDataUtils.HexToByteArr(commandList.get(i));
        }
        return bys;
    }

    public static byte generateLRC(byte[] data) { return SerialCompat.generateLRC(data); }
    public static boolean checkLRC(byte[] data) { return SerialCompat.checkLRC(data); }

    public interface Callback {
        void handleResult(int result, @Nullable byte[][] data);
    }
}
