package com.drarivel.sdk.controller.utils;

import com.drarivel.sdk.controller.data.SerialCompat;

import org.json.JSONArray;
import org.json.JSONException;

public class SerialDataUtils {

    /**
     * Two hex digits a byte, upper or lower case: "AA01" gives {0xAA, 0x01}.
     */
    public static byte[] HexToByteArr(String inHex) {
        byte[] result = new byte[inHex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(inHex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }

    public static String Byte2Hex(byte inByte) {
        return String.format("%02X", inByte & 0xFF);
    }

    public static String ByteArrToHex(byte[] inBytArr) {
        StringBuilder sb = new StringBuilder();
        for (byte b : inBytArr) {
            sb.append(Byte2Hex(b));
        }
        return sb.toString();
    }

    public static byte checkBysXOR(byte... bytes) {
        byte xor = 0;
        for (byte b : bytes) {
            xor ^= b;
        }
        return xor;
    }

    public static boolean checkIfZero(byte[] bytes) {
        for (byte b : bytes) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the lock states of a section's reply: DATA1..DATA8 hold one bit a locker, locker n at
     * bit (n-1)%8 of byte BIT_DATA1+(n-1)/8, 0 locked and 1 unlocked. Element i of the returned
     * JSON array is the state of locker i+1.
     */
    public static String hexStr2Arr(byte[] reply) throws JSONException {
        JSONArray states = new JSONArray();
        for (int i = 0; i < 8 * (SerialCompat.BIT_DATA8 - SerialCompat.BIT_DATA1 + 1); i++) {
            boolean unlocked = ((reply[SerialCompat.BIT_DATA1 + i / 8] >> (i % 8)) & 1) == 1;
            states.put(i, unlocked ? "unlocked" : "locked");
        }
        return states.toString();
    }
}
