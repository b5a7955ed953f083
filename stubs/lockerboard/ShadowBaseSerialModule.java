package lockerboard;

import com.drarivel.sdk.controller.module.BaseSerialModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for libiron_serial, the board maker's native serial library that BaseSerialModule
 * loads (it can't be had here): a Robolectric shadow, registered in robolectric.properties, that
 * skips the library load, opens and closes the port, and writes each frame to the LockerBoard
 * stand-in. As the library does, it calls onCmdRecvCallback with the board's answer before write
 * returns, or with a first byte of 1 when no answer came.
 */
@Implements(BaseSerialModule.class)
public class ShadowBaseSerialModule {
    private static final LockerBoard board = new LockerBoard();

    @RealObject
    private BaseSerialModule realObject;
    private boolean opened;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected boolean open(String devPath, int uartRtsIO, int revertUartRts, int baud) {
        opened = true;
        return true;
    }

    @Implementation
    protected void close() {
        opened = false;
    }

    @Implementation
    protected boolean write(byte[] bytes) {
        byte[] answer = opened ? board.answer(bytes) : null;
        realObject.onCmdRecvCallback(answer != null ? answer : new byte[]{1});
        return answer != null;
    }
}
