/*
 * Checks, for each board type, the serial settings that constructing an InitDevice writes into
 * PackageConfig's static fields: the port path, frame head and tail, uartRtsIO, revertUartRts,
 * baud rate and frame length.
 */
package com.drarivel.sdk.controller;

import static org.junit.Assert.assertEquals;

import com.drarivel.sdk.controller.data.PackageConfig;
import com.drarivel.sdk.controller.data.SerialCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitDeviceTest {

    /**
     * The construction is kept only for its side effect, so the fields are read right after it,
     * before another board type overwrites them.
     */
    private static List<Object> config(int boardType) {
        new InitDevice(boardType);
        return Arrays.asList(PackageConfig.device_485, PackageConfig.head, PackageConfig.tail,
                PackageConfig.uartRtsIO, PackageConfig.revertUartRts, PackageConfig.bandRate, PackageConfig.length);
    }

    private static List<Object> expected(String device, int head, int tail, int uartRtsIO, boolean revertUartRts) {
        // Head and tail are cast to byte because the list compares boxed values, and an Integer
        // 0xAA never equals a Byte; baud 9600 and length 14 are the same for every type.
        return Arrays.asList(device, (byte) head, (byte) tail, uartRtsIO, revertUartRts, 9600, 14);
    }

    @Test
    public void eachBoardTypeSetsItsPortAndFrame() {
        assertEquals(expected(SerialCompat.DEVICE_485_A, 0xAA, 0xDF, 1023, false), config(InitDevice.getXt_v01()));
        assertEquals(expected(SerialCompat.DEVICE_485_A, 0x55, 0xEF, 1023, false), config(InitDevice.getXt_v02()));
        assertEquals(expected(SerialCompat.DEVICE_485_ZH, 0xAA, 0xDF, 1023, false), config(InitDevice.getZh_v01()));
        assertEquals(expected(SerialCompat.DEVICE_485_SX, 0xAA, 0xDF, -1, false), config(InitDevice.getSx_v01()));
        assertEquals(expected(SerialCompat.DEVICE_485_P, 0xAA, 0xDF, 1023, false), config(InitDevice.getRx_v01()));
        assertEquals(expected(SerialCompat.DEVICE_485_ZH, 0x55, 0xEF, 0, false), config(6));
        assertEquals(expected(SerialCompat.DEVICE_485_S905, 0xAB, 0xDF, -1, false), config(7));
        // Each construction starts from the defaults, and an unknown type is set up as xt_v01.
        assertEquals(expected(SerialCompat.DEVICE_485_A, 0xAA, 0xDF, 1023, false), config(99));
    }
}
