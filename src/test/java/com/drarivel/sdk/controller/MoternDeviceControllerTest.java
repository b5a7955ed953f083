/*
 * Drives each MoternDeviceController job through SerialHost, which turns the callback into a list
 * of the code followed by the message, and checks that list against the LockerBoard's answers.
 * Code 0 is success, 1705 means a lock was left shut, 1801 means the job is not for the current
 * board type, and 1701 means no answer came. setUp returns the one shared controller, so an
 * earlier reference stays valid after a board switch.
 */
package com.drarivel.sdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarivel.sdk.controller.callback.CmdCallback;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Each job as an app calls it, against the locker board stand-in. The board keeps its state across
 * tests, so each test has a section of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class MoternDeviceControllerTest {

    private static List<String> answer(String... codeAndMessage) {
        return Arrays.asList(codeAndMessage);
    }

    @Test
    public void queryVersionHandsOnTheAnswer() throws Exception {
        MoternDeviceController controller = SerialHost.setUp(InitDevice.getXt_v01());
        // The answer is the board's whole reply as hex: head AB for an AA request, then section 01
        // and the two bytes after it echoed, then DATA1 0x12 for the version, and last the LRC and
        // tail DF.
        assertEquals(answer("0", "AB010001120000000000000012DF"), SerialHost.call(cb -> controller.queryVersion(1, cb)));
    }

    @Test
    public void unlockLockerOpensItAndQueryLockerSaysSo() throws Exception {
        MoternDeviceController controller = SerialHost.setUp(InitDevice.getXt_v01());
        // Section 2 is still in its first, all-locked state.
        assertEquals(answer("0", "locked"), SerialHost.call(cb -> controller.queryLocker(2, 5, cb)));
        assertEquals(answer("0"), SerialHost.call(cb -> controller.unlockLocker(2, 5, cb)));
        assertEquals(answer("0", "unlocked"), SerialHost.call(cb -> controller.queryLocker(2, 5, cb)));
        // A lock that stays shut, on either frame set.
        assertEquals(answer("1705"), SerialHost.call(cb -> controller.unlockLocker(2, 65, cb)));
        SerialHost.setUp(InitDevice.getXt_v02());
        assertEquals(answer("1705"), SerialHost.call(cb -> controller.unlockLocker(2, 0, cb)));
    }

    @Test
    public void querySectionGivesEveryLockersState() throws Exception {
        MoternDeviceController controller = SerialHost.setUp(InitDevice.getXt_v01());
        SerialHost.call(cb -> controller.unlockLocker(3, 10, cb));
        SerialHost.call(cb -> controller.unlockLocker(3, 64, cb));
        // The two unlocks before this are awaited too, so both finish before the query. Locker 10
        // sits at bit 1 of DATA2 and locker 64 at bit 7 of DATA8, which gives indices 9 and 63 of
        // the 64-entry array.
        List<String> answer = SerialHost.call(cb -> controller.querySection(3, cb));
        assertEquals("0", answer.get(0));
        JSONArray states = new JSONArray(answer.get(1));
        assertEquals(64, states.length());
        for (int i = 0; i < states.length(); i++) {
            assertEquals("locker " + (i + 1), i == 9 || i == 63 ? "unlocked" : "locked", states.getString(i));
        }
    }

    @Test
    public void unlockSectionOpensEveryLocker() throws Exception {
        MoternDeviceController controller = SerialHost.setUp(InitDevice.getXt_v01());
        // A DATA1 of 1 in the reply marks the section as done, and lockers 1 and 64 show that both
        // ends of the range were opened.
        assertEquals(answer("0", "AB040103010000000000000007DF"), SerialHost.call(cb -> controller.unlockSection(4, cb)));
        assertEquals(answer("0", "unlocked"), SerialHost.call(cb -> controller.queryLocker(4, 1, cb)));
        assertEquals(answer("0", "unlocked"), SerialHost.call(cb -> controller.queryLocker(4, 64, cb)));
    }

    @Test
    public void relayOptOnlyOnXtV01() throws Exception {
        MoternDeviceController controller = SerialHost.setUp(InitDevice.getXt_v01());
        assertEquals(answer("0"), SerialHost.call(cb -> controller.relayOpt(5, 1, 1, cb)));
        SerialHost.setUp(InitDevice.getXt_v02());
        assertEquals(answer("1801"), SerialHost.call(cb -> controller.relayOpt(5, 1, 1, cb)));
    }

    @Test
    public void heatingAndMosquitoKillingOnlyOnXtV02() throws Exception {
        MoternDeviceController controller = SerialHost.setUp(InitDevice.getXt_v02());
        assertEquals(answer("0"), SerialHost.call(cb -> controller.hotLocker(6, 2, 1, cb)));
        // hotSection's frame is logged under the SerialController tag as "send" plus its hex,
        // carrying xt_v02's head 55, section 06 and tail EF.
        assertEquals(answer("0"), SerialHost.call(cb -> controller.hotSection(6, 1, cb)));
        // The whole-section heating command is 0x23.
        assertTrue(ShadowLog.getLogsForTag("SerialController").stream()
                .anyMatch(log -> log.msg.equals("send55060023010000000000000024EF")));
        assertEquals(answer("0"), SerialHost.call(cb -> controller.degasLocker(6, 2, 1, cb)));
        assertEquals(answer("0"), SerialHost.call(cb -> controller.setFoodDegasSection(6, 1, cb)));
        SerialHost.setUp(InitDevice.getXt_v01());
        assertEquals(answer("1801"), SerialHost.call(cb -> controller.hotLocker(6, 2, 1, cb)));
        assertEquals(answer("1801"), SerialHost.call(cb -> controller.hotSection(6, 1, cb)));
        assertEquals(answer("1801"), SerialHost.call(cb -> controller.degasLocker(6, 2, 1, cb)));
        assertEquals(answer("1801"), SerialHost.call(cb -> controller.setFoodDegasSection(6, 1, cb)));
    }

    @Test
    public void optCommandSendsTheFrameAsGiven() throws Exception {
        MoternDeviceController controller = SerialHost.setUp(InitDevice.getXt_v01());
        // Command 01 to section 07 gets the version 0x12 in DATA1, so the reply's LRC becomes 14
        // where the request's was 06.
        assertEquals(answer("0", "AB070001120000000000000014DF"),
                SerialHost.call(cb -> controller.optCommand("AA070001000000000000000006DF", cb)));
        // A wrong LRC gets no answer from the board.
        assertEquals(answer("1701", ""), SerialHost.call(cb -> controller.optCommand("AA070001000000000000000007DF", cb)));
    }

    @Test
    public void setFaceLightOnlyOnZhV01() throws Exception {
        MoternDeviceController controller = SerialHost.setUp(InitDevice.getZh_v01());
        List<Integer> codes = new ArrayList<>();
        CmdCallback callback = (code, message) -> codes.add(code);
        // The callback runs before setFaceLight returns, so codes is checked with no await. On
        // this host the first LED log reports that it can not write, yet the code is 0.
        controller.setFaceLight(LightManager.MODE_ON, callback);
        assertEquals(Collections.singletonList(0), codes);
        assertTrue(ShadowLog.getLogsForTag("LED").get(0).msg.contains("can not write"));
        SerialHost.setUp(InitDevice.getXt_v01());
        controller.setFaceLight(LightManager.MODE_ON, callback);
        assertEquals(Arrays.asList(0, 1801), codes);
    }
}
