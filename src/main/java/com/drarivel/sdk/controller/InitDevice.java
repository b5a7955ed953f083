/*
 * Chooses the serial settings for one board type by writing them into the static PackageConfig
 * fields, which the rest of the SDK reads. The constructor first sets baud rate, head, tail,
 * length, control IO and RTS flag to defaults, and then the switch overrides only what differs for
 * that board and sets the device, so each new instance fully replaces the previous settings. It
 * must run before SerialController is first used, because that singleton copies the device,
 * control IO, RTS flag and baud rate once, when its class is initialized.
 */
package com.drarivel.sdk.controller;

import android.util.Log;

import com.drarivel.sdk.controller.data.PackageConfig;
import com.drarivel.sdk.controller.data.SerialCompat;

public class InitDevice {
    /**
     * Board codes 1 to 7 are accepted by the constructor; only the first five have public getters,
     * so 6 and 7 must be passed as literal numbers.
     */
    private static final int xt_v01 = 1;
    private static final int xt_v02 = 2;
    private static final int zh_v01 = 3;
    private static final int sx_v01 = 4;
    private static final int rx_v01 = 5;
    private static final int k22_g20 = 6;//K22_G20板
    private static final int s905 = 7;//S905电机机
    private final int boardType;

    public int getBoardType() {
        return boardType;
    }

    public InitDevice(int boardType) {
        this.boardType = boardType;
        PackageConfig.bandRate = SerialCompat.BAUD_RATE_9600;  //默认波特率
        PackageConfig.head = SerialCompat.ADDR_REQ_HEAD;   //默认包头
        PackageConfig.tail = SerialCompat.ADDR_TAIL;   //默认包尾
        PackageConfig.length = SerialCompat.BIT_WIDTH;  //默认编码长度
        PackageConfig.uartRtsIO = SerialCompat.RW_CONTROL_IO_A;     //默认转向控制IO
        PackageConfig.revertUartRts = SerialCompat.REVERUART_RTS;
        // Any unlisted code, such as 0 or 8, falls to default and gets DEVICE_485_A with every
        // other default left as set above.
        switch (boardType) {
            case xt_v01:
                PackageConfig.device_485 = SerialCompat.DEVICE_485_A;
                break;
            case xt_v02:
                PackageConfig.device_485 = SerialCompat.DEVICE_485_A;
                PackageConfig.head = SerialCompat.ADDR_REQ_HEAD_55;
                PackageConfig.tail = SerialCompat.ADDR_TAIL_55;
                break;
            case zh_v01:
                PackageConfig.device_485 = SerialCompat.DEVICE_485_ZH;
                break;
            case sx_v01:
                PackageConfig.uartRtsIO = SerialCompat.RW_CONTROL_IO;
                PackageConfig.device_485 = SerialCompat.DEVICE_485_SX;
                break;
            case rx_v01:
                PackageConfig.device_485 = SerialCompat.DEVICE_485_P;
                break;
            case k22_g20:
                PackageConfig.uartRtsIO = 0;
                PackageConfig.head = SerialCompat.ADDR_REQ_HEAD_55;
                PackageConfig.tail = SerialCompat.ADDR_TAIL_55;
                PackageConfig.device_485 = SerialCompat.DEVICE_485_ZH;
                break;
            case s905:
                PackageConfig.device_485 = SerialCompat.DEVICE_485_S905;
                PackageConfig.uartRtsIO = SerialCompat.RW_CONTROL_IO;
                // MoternDeviceController.init compares only against ADDR_REQ_HEAD_55, so for this
                // board its string frames start with AA and end with DF.
                PackageConfig.head = (byte) 0xAB;
                PackageConfig.revertUartRts = false;
                break;
            default:
                Log.d("InitDevice", "init: default");
                PackageConfig.device_485 = SerialCompat.DEVICE_485_A;
        }
    }

    public static int getXt_v01() {
        return xt_v01;
    }

    public static int getXt_v02() {
        return xt_v02;
    }

    public static int getZh_v01() {
        return zh_v01;
    }

    public static int getSx_v01() {
        return sx_v01;
    }

    public static int getRx_v01() {
        return rx_v01;
    }
}
