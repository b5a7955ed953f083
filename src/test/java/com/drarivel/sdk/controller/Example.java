/*
 * Runs an app's round of jobs on an xt_v01 board and prints each callback's code and message: it
 * inits the MoternDeviceController singleton, then runs version, locker query, unlock, query again
 * and section query, and finally closes the SerialController.
 */
package com.drarivel.sdk.controller;

import com.drarivel.sdk.controller.callback.CmdCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Consumer;

/**
 * What an app does with the SDK, on the Robolectric host against the locker board stand-in:
 * mvn -B -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private static void print(String job, Consumer<CmdCallback> call) throws InterruptedException {
        List<String> answer = SerialHost.call(call);
        // Only the first message string is printed, and a job whose callback gets no message, such
        // as unlockLocker, prints just its code.
        System.out.println(job + ": code " + answer.get(0) + (answer.size() > 1 ? ", " + answer.get(1) : ""));
    }

    @Test
    public void run() throws InterruptedException {
        InitDevice initDevice = new InitDevice(InitDevice.getXt_v01());
        MoternDeviceController controller = MoternDeviceController.getInstance();
        controller.init(initDevice);

        print("queryVersion(1)", cb -> controller.queryVersion(1, cb));
        print("queryLocker(1, 3)", cb -> controller.queryLocker(1, 3, cb));
        print("unlockLocker(1, 3)", cb -> controller.unlockLocker(1, 3, cb));
        // Each print waits for its callback, so this second query runs after the unlock and reads
        // locker 3 of section 1 as unlocked.
        print("queryLocker(1, 3)", cb -> controller.queryLocker(1, 3, cb));
        print("querySection(1)", cb -> controller.querySection(1, cb));

        SerialController.getInstance().close();
    }
}
