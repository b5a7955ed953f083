/*
 * Feeds key events to ScanGunKeyEventHelper the way a scanner acting as a keyboard does, and
 * checks the barcodes it hands to its callback. The barcodes appear only once the main looper is
 * idled, so each test idles that looper.
 */
package com.drarivel.sdk.controller.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanGunKeyEventHelperTest {

    private final List<String> barcodes = new ArrayList<>();
    private final ScanGunKeyEventHelper helper = new ScanGunKeyEventHelper(barcodes::add);
    private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());

    /**
     * All keys go down in order and come up in reverse, so a Shift held over a letter or a minus
     * gives "A" or "_".
     */
    private void press(int... keyCodes) {
        for (int keyCode : keyCodes) {
            helper.analysisKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        }
        for (int i = keyCodes.length - 1; i >= 0; i--) {
            helper.analysisKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCodes[i]));
        }
    }

    @Test
    public void enterEndsTheScanAtOnce() {
        press(KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_A);
        press(KeyEvent.KEYCODE_B);
        press(KeyEvent.KEYCODE_7);
        press(KeyEvent.KEYCODE_SHIFT_RIGHT, KeyEvent.KEYCODE_MINUS);
        press(KeyEvent.KEYCODE_SLASH);
        press(KeyEvent.KEYCODE_ENTER);
        mainLooper.idle();
        assertEquals(Collections.singletonList("Ab7_/"), barcodes);
    }

    @Test
    public void aPauseOfOneSecondEndsTheScan() {
        // The one-second pause is timed from the last key: 500 ms after x ends nothing, and the
        // scan ends only 1000 ms after the 1.
        press(KeyEvent.KEYCODE_X);
        mainLooper.idleFor(Duration.ofMillis(500));
        press(KeyEvent.KEYCODE_1);
        mainLooper.idleFor(Duration.ofMillis(999));
        assertEquals(Collections.emptyList(), barcodes);
        mainLooper.idleFor(Duration.ofMillis(1));
        assertEquals(Collections.singletonList("x1"), barcodes);
    }

    @Test
    public void onDestroyCancelsAPendingScan() {
        // onDestroy drops the pending scan, so two seconds of idling deliver nothing.
        press(KeyEvent.KEYCODE_Z);
        helper.onDestroy();
        mainLooper.idleFor(Duration.ofSeconds(2));
        assertEquals(Collections.emptyList(), barcodes);
    }
}
