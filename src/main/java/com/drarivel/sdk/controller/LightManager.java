/*
 * Switches board lights by writing numeric IO ids, one per write, to a fixed control node.
 * setLedMode maps a mode constant to one or more ids, and ctlLed opens, writes and closes the node
 * for each id, so a multi-id mode makes several separate writes. Failures are only logged and the
 * caller gets no result.
 */
package com.drarivel.sdk.controller;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class LightManager {
    private static final String LED_CTL_PATH = "/sys/class/zh_gpio_out/out";    //灯的控制节点
    private static final String[] LED_OFF_VAL = {"2", "4", "6", "8"};   //需要关闭灯的IO编号
    private static final String[] LED_ON_VAL = {"5", "7"};   //需要打开灯的IO编号
    public static final int MODE_ON = 0;   //默认需要打开的灯
    public static final int MODE_OFF = 1;   //关闭需要关闭的灯
    public static final int MODE_WHITE_ON = 2;   //打开补光灯，虹膜灯
    public static final int MODE_WHITE_OFF = 3;   //关闭补光灯，虹膜灯
    public static final int MODE_IR_ON = 4;   //红外补光灯
    public static final int MODE_IR_OFF = 5;   //红外补光灯
    public static final int MODE_RED = 6;   //红灯常亮
    public static final int MODE_GREEN = 7;   //绿灯常亮
    /**
     * Example: MODE_ON writes "5" then "7"; MODE_OFF writes "2", "4", "6", "8" in that order. A
     * mode outside 0..7 matches no case and writes nothing.
     */
    public void setLedMode(int mode) {
        switch (mode) {
            case MODE_ON:
                for (int i = 0; i < LED_ON_VAL.length; i++) {
                    ctlLed(LED_ON_VAL[i]);
                }
                break;
            case MODE_OFF:
                for (int i = 0; i < LED_OFF_VAL.length; i++) {
                    ctlLed(LED_OFF_VAL[i]);
                }
                break;
            // The single-light modes pick array entries by index (WHITE_ON entry 0, IR_ON entry 1,
            // WHITE_OFF entry 2, IR_OFF entry 3), so reordering either array changes which id they
            // send.
            case MODE_WHITE_ON:
                ctlLed(LED_ON_VAL[0]);
                break;
            case MODE_WHITE_OFF:
                ctlLed(LED_OFF_VAL[2]);
                break;
            case MODE_IR_ON:
                ctlLed(LED_ON_VAL[1]);
                break;
            case MODE_IR_OFF:
                ctlLed(LED_OFF_VAL[3]);
                break;
            case MODE_GREEN:
                ctlLed("3");
                break;
            case MODE_RED:
                ctlLed("1");
                break;
        }
    }

    /**
     * A missing or unwritable node only logs a warning and returns. Otherwise the id goes out
     * through println, so the node receives it followed by a line separator, and the file is
     * reopened on every call.
     */
    private static void ctlLed(String ledId) {
        File file = new File(LED_CTL_PATH);
        if (!file.exists() || !file.canWrite()) {
            Log.w("LED", "LED ctl path is not exists or can not write!!");
            return;
        }
        try {
            FileOutputStream fout = new FileOutputStream(file);
            PrintWriter pWriter = new PrintWriter(fout);
            pWriter.println(ledId);
            pWriter.flush();
            Log.d("LED", "write led val:" + ledId);
            pWriter.close();
            fout.close();
        } catch (IOException re) {
            Log.d("LED", "write error:" + re);
        }
    }
}
