package lockerboard;

import com.drarivel.sdk.controller.module.BaseSerialModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for libiron_serial, the board maker's native serial library that BaseSerialModule
 * loads (it can't be had here): a Robolectric shadow, registered in robolectric.properties, that
 * skips the library load, opens and closes the port (a missing path fails to open), and writes
 * each frame to the LockerBoard stand-in. As the library does, it calls onCmdRecvCallback with the
 * board's answer before write returns, or with a first byte of 1 when no answer came; a port that
 * is not open makes write return false and call nothing.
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
        opened = devPath != null && !devPath.isEmpty();
        return opened;
    }

    @Implementation
    protected void close() {
        opened = false;
    }

    @Implementation
    protected boolean write(byte[] bytes) {
        if (!opened) {
            return false;
        }
        byte[] answer = board.answer(bytes);
        realObject.onCmdRecvCallback(answer != null ? answer : new byte[]{1});
        return answer != null;
    }
}
