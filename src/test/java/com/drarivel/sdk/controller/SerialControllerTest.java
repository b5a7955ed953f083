/*
 * Exercises SerialController on its own. A Command pairs a list of hex frames with a callback that
 * gets a code and one answer per frame, and each test reads the result from a queue that the write
 * thread fills. SerialController is one shared instance, so each test sets the board up first and
 * restores anything it swaps.
 */
package com.drarivel.sdk.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarivel.sdk.controller.command.Command;
import com.drarivel.sdk.controller.module.SerialModule;
import com.drarivel.sdk.controller.utils.SerialDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class SerialControllerTest {

    /**
     * VERSION_OF_8 asks section 08 for its version, and ANSWER_OF_8 is the reply the board builds
     * for it. BAD_LRC is the same frame with an LRC of 00, which the board leaves unanswered.
     */
    private static final String VERSION_OF_8 = "AA080001000000000000000009DF";
    private static final byte[] ANSWER_OF_8 = SerialDataUtils.HexToByteArr("AB08000112000000000000001BDF");
    private static final String BAD_LRC = "AA080001000000000000000000DF";

    private final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();

    private Command command(String... frames) {
        return new Command(Arrays.asList(frames), (code, data) -> results.add(new Object[]{code, data}));
    }

    @Test
    public void sendHandsTheAnswerToTheCommandsCallbackAndIsBusyAt20() throws Exception {
        SerialHost.setUp(InitDevice.getXt_v01());
        SerialController controller = SerialController.getInstance();
        controller.send(command(VERSION_OF_8));
        Object[] result = SerialHost.await(results);
        assertEquals(0, result[0]);
        assertArrayEquals(new byte[][]{ANSWER_OF_8}, (byte[][]) result[1]);

        // With the host clock standing still, none of these frames is written yet, so busy() turns
        // true only once 20 commands are waiting.
        for (int i = 0; i < 19; i++) {
            controller.send(command(VERSION_OF_8));
        }
        assertFalse(controller.busy());
        controller.send(command(VERSION_OF_8));
        assertTrue(controller.busy());
        for (int i = 0; i < 20; i++) {
            assertEquals(0, SerialHost.await(results)[0]);
        }
        assertFalse(controller.busy());
    }

    @Test
    public void theFirstFrameWithoutAnAnswerEndsTheBatchWith1701() throws Exception {
        SerialHost.setUp(InitDevice.getXt_v01());
        // The board answers the first frame and ignores the second; the batch then stops, leaves
        // the third slot null and calls back just once, with 1701.
        SerialController.getInstance().send(command(VERSION_OF_8, BAD_LRC, VERSION_OF_8));
        Object[] result = SerialHost.await(results);
        assertEquals(1701, result[0]);
        byte[][] answers = (byte[][]) result[1];
        assertArrayEquals(ANSWER_OF_8, answers[0]);
        assertNull(answers[1]);
        assertNull(answers[2]);
        assertTrue(results.isEmpty());
    }

    @Test
    public void aCommandWithoutACallbackDoesNotBlockTheQueue() throws Exception {
        SerialHost.setUp(InitDevice.getXt_v01());
        // A command with a null callback must not stall the command queued behind it.
        SerialController.getInstance().send(new Command(Collections.singletonList(VERSION_OF_8), null));
        SerialController.getInstance().send(command(VERSION_OF_8));
        assertEquals(0, SerialHost.await(results)[0]);
    }

    @Test
    public void aPortThatDidNotOpenAnswers1703() throws Exception {
        SerialHost.setUp(InitDevice.getXt_v01());
        SerialController controller = SerialController.getInstance();
        SerialModule opened = ReflectionHelpers.getField(controller, "serialModule");
        // The field is swapped for a module made with a null path, whose port the shadow never
        // opens, so the write fails and the code is 1703. The finally block puts the opened module
        // back for later tests.
        ReflectionHelpers.setField(controller, "serialModule", new SerialModule(null, 0, true, 9600));
        try {
            controller.send(command(VERSION_OF_8));
            assertEquals(1703, SerialHost.await(results)[0]);
        } finally {
            ReflectionHelpers.setField(controller, "serialModule", opened);
        }
    }
}
